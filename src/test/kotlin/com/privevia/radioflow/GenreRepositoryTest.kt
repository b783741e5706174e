/*
 * Plain JUnit tests of GenreRepository, run without Robolectric. They use the shipped rules file,
 * read through a path relative to the working directory, and small inline JSON documents. They
 * check the genre tree, sorting by sort_order, lookups by id, and that a parse error is raised
 * only when a method is first called.
 */
package com.privevia.radioflow

import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.ui.GenreIds
import com.privevia.radioflow.ui.genreIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File

class GenreRepositoryTest {
    private val repository = GenreRepository(SHIPPED_RULES.readText())

    @Test fun shippedGenresSitUnderMusicInSortOrderWithTheirIcons() {
        assertEquals(listOf("Music"), repository.getRootGenres().map { it.name })
        val children = repository.getChildren(GenreIds.MUSIC)
        // The children of Music must carry exactly the consecutive ids from ROCK to OTHER, in that
        // order.
        assertEquals((GenreIds.ROCK..GenreIds.OTHER).toList(), children.map { it.id })
        // Each child genre needs an icon; the genre name serves as the assertion message.
        children.forEach { assertNotNull(it.name, genreIcon(it.name)) }
        assertEquals(listOf("Classic Rock", "Hard Rock", "Indie Rock"), repository.getChildren(GenreIds.ROCK).map { it.name })
        assertEquals("Jazz", repository.getGenre(GenreIds.JAZZ)?.name)
        assertNull(repository.getGenre(999))
        assertEquals("80s", repository.getDecade(3)?.name)
        assertEquals("English", repository.getLanguage(2)?.name)
        assertEquals(4, repository.getAllDecades().size)
    }

    @Test fun rootsAreSortedBySortOrderNotByFileOrder() {
        // B comes before A in the file, while sort_order puts A first; the children are reversed
        // the same way.
        val rules = GenreRepository("""{"genres":[
            {"id":1,"parent_id":null,"name":"B","sort_order":2},
            {"id":2,"parent_id":null,"name":"A","sort_order":1},
            {"id":3,"parent_id":1,"name":"B2","sort_order":2},
            {"id":4,"parent_id":1,"name":"B1","sort_order":1}],"decades":[],"languages":[]}""")
        assertEquals(listOf("A", "B"), rules.getRootGenres().map { it.name })
        assertEquals(listOf("B1", "B2"), rules.getChildren(1).map { it.name })
        // A genre with no "patterns" key yields an empty pattern list.
        assertEquals(emptyList<String>(), rules.getGenre(2)!!.patterns)
    }

    @Test fun malformedRulesThrowAtTheFirstCallNotAtConstruction() {
        // Construction with invalid JSON succeeds, and the failure only appears on the first call
        // to getAll.
        val rules = GenreRepository("{ not json")
        assertEquals(true, runCatching { rules.getAll() }.isFailure)
    }

    companion object {
        val SHIPPED_RULES = File("src/main/resources/composeResources/com.privevia.radioflow.shared.resources/files/genres_rules.json")
    }
}
