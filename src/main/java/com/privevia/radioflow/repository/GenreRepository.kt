package com.privevia.radioflow.repository

import com.privevia.radioflow.model.Decade
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.Language
import com.privevia.radioflow.model.RadioRules
import kotlinx.serialization.json.Json

/**
 * Repository for genre data operations.
 * Parses the radio rules JSON passed to the constructor.
 */
class GenreRepository(private val json: String) {

    /**
     * Parsing is deferred to first access, so malformed JSON throws from the first getter call
     * rather than from the constructor. Unknown JSON keys are skipped.
     */
    private val rules: RadioRules by lazy {
        Json {
            ignoreUnknownKeys = true
        }.decodeFromString<RadioRules>(json)
    }

    /**
     * These getters read from the parsed rules on every call, so every method works on the same
     * single decode of the JSON.
     */
    private val genres: List<Genre>
        get() = rules.genres

    private val decades: List<Decade>
        get() = rules.decades

    private val languages: List<Language>
        get() = rules.languages

    /** All genres (flat list). */
    fun getAll(): List<Genre> = genres

    /** Root genres (level 1, parentId == null), sorted by sortOrder. */
    fun getRootGenres(): List<Genre> =
        genres.filter { it.parentId == null }
            .sortedBy { it.sortOrder }

    /** Child genres of a parent, sorted by sortOrder. */
    fun getChildren(parentId: Int): List<Genre> =
        genres.filter { it.parentId == parentId }
            .sortedBy { it.sortOrder }

    /** Get genre by ID. */
    fun getGenre(id: Int): Genre? = genres.find { it.id == id }

    /** All decades. */
    fun getAllDecades(): List<Decade> = decades

    /** Get decade by ID. */
    fun getDecade(id: Int): Decade? = 
        decades.find { it.id == id }

    /** All languages. */
    fun getAllLanguages(): List<Language> = languages

    /** Get language by ID. */
    fun getLanguage(id: Int): Language? = 
        languages.find { it.id == id }
}
