/*
 * Describes the running platform by one readable name string.
 */
package com.privevia.radioflow

interface Platform {
    val name: String
}
