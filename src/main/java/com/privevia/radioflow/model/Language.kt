/*
 * Serializable language record; patterns defaults to empty when the input omits it.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class Language(
    val id: Int,
    val name: String,
    val patterns: List<String> = emptyList()
)
