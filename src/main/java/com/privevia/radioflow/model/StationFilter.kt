/*
 * Groups three optional string criteria (genre, decade and language), each null by default.
 */
package com.privevia.radioflow.model

data class StationFilter(
    val genre: String? = null,
    val decade: String? = null,
    val language: String? = null
)
