/*
 * Serializable genre record; parent_id and sort_order map from snake_case JSON keys, and parentId
 * may be null.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Genre(
    val id: Int,
    @SerialName("parent_id") val parentId: Int?,
    val name: String,
    @SerialName("sort_order") val sortOrder: Int,
    val patterns: List<String> = emptyList()
)
