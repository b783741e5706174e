/*
 * A serializable decade with an id, a name and patterns, which are empty when absent.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class Decade(
    val id: Int,
    val name: String,
    val patterns: List<String> = emptyList(),
)
