/*
 * One key/value row whose value may be null but whose key may not.
 */
package com.privevia.radioflow.database

data class Sync_state(
    val `key`: String,
    val value_: String?,
)
