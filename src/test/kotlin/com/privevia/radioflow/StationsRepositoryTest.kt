/*
 * Checks StationsRepository, which joins a RadioBrowserRepository over HTTP with a local
 * StationDatabaseRepository. The RadioFlowHost rule is given stationsFile, and tests rewrite that
 * file to change what the server lists. local and repository are lazy, so they are built on first
 * use inside a test body, after the rule's setup has run. Server queries, the resumable sync and
 * the local tag, page and id queries are each compared with fixed expected lists.
 */
package com.privevia.radioflow

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.RadioStationDto
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.host.RadioFlowHost
import com.privevia.radioflow.repository.StationsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationsRepositoryTest {
    private val stationsFile = TestStations.sampleCopy()
    @get:Rule val host = RadioFlowHost(stationsFile)

    private val local by lazy { StationDatabaseRepository(Database(DatabaseDriverFactory())) }
    private val repository by lazy { StationsRepository(RadioBrowserRepository(createHttpClient()), local) }

    @Test fun remoteSearchGenreAndCountryComeFromTheServer() = runBlocking {
        // The upper-case query still finds these names, so search is not case-sensitive for them.
        assertEquals(listOf("Rock Radio One", "Radio Latina"), repository.search("RADIO").map { it.name })
        assertEquals(listOf("Rock Radio One", "Русское Радио Рок"), repository.getByGenre("Rock").map { it.name })
        // the broken US station is left out, the rest come most clicked first
        assertEquals(listOf("Pop Hits 24", "Smooth Jazz Cafe", "Hip-Hop Nation"),
            repository.getByCountry("us").map { it.name })
        // The single rock station's stream url must begin with host.baseUrl, and its tags come
        // back as a list.
        val rock = repository.getByGenre("rock", limit = 1).single()
        assertEquals("${host.baseUrl}/stream.wav", rock.streamUrl)
        assertEquals(listOf("rock", "classic rock"), rock.tags)
        assertTrue(rock.isOnline)
    }

    /**
     * Writes 150 generated stations and syncs in batches of 100. The progress callback throws once
     * current passes 100, so the first run fails with offset "100" saved. The second run then
     * reports 101 first and 150 last, and resets the offset to "0".
     */
    @Test fun anInterruptedSyncResumesFromTheSavedOffset() = runBlocking {
        TestStations.generated(150).copyTo(stationsFile, overwrite = true)
        val interrupted = runCatching {
            // check throws IllegalStateException, which runCatching catches, so the saved state
            // can be inspected afterwards.
            repository.syncStations(batchSize = 100) { current, _ -> check(current <= 100) { "interrupted" } }
        }
        assertTrue(interrupted.isFailure)
        assertEquals("100", local.getSyncState("stations_sync_offset"))

        val progress = mutableListOf<Int>()
        repository.syncStations(batchSize = 100) { current, _ -> progress += current }
        assertEquals(101, progress.first())
        assertEquals(150, progress.last())
        // the first run's stations carry the same sync id, so none is deactivated
        assertEquals(150L, local.getActiveStationsCount())
        assertEquals("0", local.getSyncState("stations_sync_offset"))
    }

    /**
     * Builds a minimal station whose name equals its id, with lastcheckok = 1 and the given click
     * count.
     */
    private fun dto(id: String, tags: String?, clicks: Int) =
        RadioStationDto(stationuuid = id, name = id, url = "http://127.0.0.1/$id", tags = tags, clickcount = clicks, lastcheckok = 1)

    @Test fun localTagsPagesCountsAndIds() = runBlocking {
        local.insertOrUpdate(dto("a", "Jazz, rock", 5))
        local.insertOrUpdate(dto("b", "jazz,,Pop", 4))
        local.insertOrUpdate(dto("c", "pop,rock", 3))
        local.insertOrUpdate(dto("d", " ", 2))
        local.insertOrUpdate(dto("e", "rock", 1))
        // Only one entry is kept for tags that differ only in case (Jazz and jazz, Pop and pop),
        // and the empty and blank tags of b and d give no entry.
        assertEquals(listOf("Jazz", "Pop", "rock"), repository.getGenres())

        // whole entries only, in any case; ", rock" is stored with its space and is not "rock"
        assertEquals(listOf("c", "e"), local.getStationsByTag("ROCK", 10, 0).map { it.id })
        // Matching is on whole tags, so the prefix "po" finds nothing.
        assertEquals(emptyList<String>(), local.getStationsByTag("po", 10, 0).map { it.id })
        // merged in tag order without duplicates, then paged
        assertEquals(listOf("b", "c", "e"), repository.getStationsByTags(listOf("pop", "rock"), 10, 0).map { it.id })
        // Limit 1 with offset 1 takes the second merged station, c.
        assertEquals(listOf("c"), repository.getStationsByTags(listOf("pop", "rock"), 1, 1).map { it.id })
        assertEquals(3L, repository.getStationsByTagsCount(listOf("pop", "rock")))
        // An empty tag list counts zero.
        assertEquals(0L, repository.getStationsByTagsCount(emptyList()))

        // Only a carries the sync id "sync", so b to e are deactivated. The total stays 5, while
        // the active count and the page shrink to a alone.
        local.markStationSynced("a", "sync")
        local.deactivateStationsNotInSync("sync")
        assertEquals(5L, repository.getStationsCount())
        assertEquals(1L, repository.getActiveStationsCount())
        assertEquals(listOf("a"), repository.getStationsPage(10, 0).map { it.id })
        // Results follow the order of the requested ids, and the unknown id zz is skipped.
        assertEquals(listOf("e", "a"), repository.getStationsByIds(listOf("e", "zz", "a")).map { it.id })
    }
}
