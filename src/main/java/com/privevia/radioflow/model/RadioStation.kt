/*
 * Holds one radio station as an immutable value; only id, name and streamUrl must be given, and
 * every other field has a default.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer, so fields with defaults may be absent from
 * decoded input.
 */
@Serializable
data class RadioStation(
    val id: String,
    val name: String,
    val streamUrl: String,
    val homepage: String? = null,
    val logoUrl: String? = null,
    val tags: List<String> = emptyList(),
    val countryCode: String? = null,
    val language: String? = null,
    val codec: String? = null,
    val bitrate: Int? = null,
    val isOnline: Boolean = false
)
