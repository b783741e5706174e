/*
 * Groups the genre, decade and language lists into one serializable rules object.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class RadioRules(
    val genres: List<Genre>,
    val decades: List<Decade>,
    val languages: List<Language>
)
