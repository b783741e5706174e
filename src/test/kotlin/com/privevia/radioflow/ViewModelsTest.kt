/*
 * Tests GenreStationsViewModel and StationsViewModel over one shared Database. It covers paging
 * and hasMore, ignoring a second load, dropping a stale page, keeping the chosen genre through
 * paging and sync, and error and retry after a failed sync. Stations are inserted directly with
 * stations() or listed by the host from stationsFile. Each step is followed by await, which idles
 * until the view model's flags settle. holdDefault fills every Dispatchers.Default worker, so a
 * load cannot finish before the test acts.
 */
package com.privevia.radioflow

import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.host.RadioFlowHost
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    private val stationsFile = TestStations.sampleCopy()
    @get:Rule val host = RadioFlowHost(stationsFile)

    private val database by lazy { Database(DatabaseDriverFactory()) }
    /**
     * Pop maps to the single tag pop, and Jazz to jazz and swing, so a Jazz load merges two tags.
     */
    private val pop = Genre(4, 1, "Pop", 3, listOf("pop"))
    private val jazz = Genre(6, 1, "Jazz", 5, listOf("jazz", "swing"))

    /**
     * Fails with "timed out" unless the condition becomes true within 20 seconds.
     */
    private fun await(condition: () -> Boolean) = check(RadioFlowHost.idleUntil(20_000, condition)) { "timed out" }

    /**
     * Inserts count stations with ids "tag-n" and names "tag n", each carrying only that tag.
     */
    private fun stations(tag: String, count: Int) = runBlocking {
        val local = StationDatabaseRepository(database)
        (1..count).forEach { local.insertOrUpdate(RadioStation("$tag-$it", "$tag $it", "http://127.0.0.1/$it", tags = listOf(tag))) }
    }

    /**
     * Settled means that neither a first load nor a next-page load is running.
     */
    private fun GenreStationsViewModel.settled() = await { !isLoading.value && !isLoadingMore.value }

    /** Takes every worker of Dispatchers.Default, so all work launched before has ended; count down the latch to free them. */
    private fun holdDefault(): CountDownLatch {
        // Dispatchers.Default has at least two threads, so at least two blockers are needed even
        // on one processor.
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val started = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { CoroutineScope(Dispatchers.Default).launch { started.countDown(); release.await() } }
        // Returns only when every worker is running a blocker, which means the pool is full.
        started.await()
        return release
    }

    /**
     * Pop has 150 stations: the first page holds 100 and hasMore is true, and the next holds the
     * other 50, short of a full page, so hasMore turns false. Jazz merges 60 jazz and 40 swing
     * into exactly 100, so hasMore stays true until the following page comes back empty.
     */
    @Test fun hasMoreFollowsFullShortAndEmptyPages() {
        stations("pop", 150)
        stations("jazz", 60)
        stations("swing", 40)
        val viewModel = GenreStationsViewModel(database)

        viewModel.loadStationsByGenre(pop)
        viewModel.settled()
        assertEquals(100, viewModel.stations.value.size)
        assertTrue(viewModel.hasMore.value)
        viewModel.loadNextPage()
        viewModel.settled()
        assertEquals(150, viewModel.stations.value.size)
        assertFalse(viewModel.hasMore.value)

        // two tags merged fill exactly one page; the next one is empty
        viewModel.loadStationsByGenre(jazz)
        viewModel.settled()
        assertEquals(100L, viewModel.stationsCount.value)
        assertTrue(viewModel.hasMore.value)
        viewModel.loadNextPage()
        viewModel.settled()
        assertEquals(100, viewModel.stations.value.size)
        assertFalse(viewModel.hasMore.value)
    }

    @Test fun aSecondLoadIsIgnoredWhileOneRuns() {
        stations("pop", 3)
        stations("jazz", 2)
        val viewModel = GenreStationsViewModel(database)
        // every worker of Dispatchers.Default is held, so the first load cannot finish early
        val release = holdDefault()
        viewModel.loadStationsByGenre(pop)
        // isLoading is already true when the call returns, so the jazz load issued next is ignored
        // and only pop stations are listed.
        assertTrue(viewModel.isLoading.value)
        viewModel.loadStationsByGenre(jazz)
        release.countDown()
        viewModel.settled()
        // The names are sorted, so the test does not depend on the order in which stations are
        // returned.
        assertEquals(listOf("pop 1", "pop 2", "pop 3"), viewModel.stations.value.map { it.name }.sorted())
        // retry reloads the current genre, which is still pop, so the count stays 3.
        viewModel.retry()
        viewModel.settled()
        assertEquals(3L, viewModel.stationsCount.value)
    }

    @Test fun aPageForAGenreLeftIsDropped() {
        // 1500 pop stations make 15 pages of 100. The first load plus 13 more pages reach 1400, so
        // one page is still being read when jazz opens.
        stations("pop", 1500)
        stations("jazz", 1)
        val viewModel = GenreStationsViewModel(database)
        viewModel.loadStationsByGenre(pop)
        viewModel.settled()
        repeat(13) { viewModel.loadNextPage(); viewModel.settled() }

        // the next pop page is still being read when jazz opens
        viewModel.loadNextPage()
        viewModel.loadStationsByGenre(jazz)
        // holdDefault returns only after earlier work has ended and then frees the workers at
        // once. The stale pop page must not be added to jazz's list.
        holdDefault().countDown()
        viewModel.settled()
        assertEquals(listOf("jazz 1"), viewModel.stations.value.map { it.name })
    }

    @Test fun theStationsListKeepsItsGenreThroughPagingAndSync() {
        // Stations 1 to 120 carry jazz, and stations 121 to 300 carry pop.
        TestStations.generated(300) { if (it <= 120) "jazz" else "pop" }.copyTo(stationsFile, overwrite = true)
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        await { viewModel.stationsCount.value == 300L && !viewModel.isSyncing.value }

        // With Station 1 gone from the server's list, the jazz count must fall to 119. The next
        // page then lists all 119, each tagged only jazz.
        TestStations.remove(stationsFile, "Station 1")
        viewModel.selectGenre("jazz")
        await { viewModel.stationsCount.value == 119L && !viewModel.isSyncing.value }
        viewModel.loadNextPage()
        await { !viewModel.isLoadingMore.value }
        assertEquals(List(119) { listOf("jazz") }, viewModel.stations.value.map { it.tags })

        // a genre opened while a sync waits on the server stays when the sync ends
        TestStations.signalStub("STOP")
        viewModel.selectGenre(null)
        await { viewModel.isSyncing.value && !viewModel.isLoading.value }
        viewModel.loadStationsByGenre(Genre(4, 1, "Pop", 3, listOf("pop")))
        await { !viewModel.isLoading.value }
        TestStations.signalStub("CONT")
        await { !viewModel.isSyncing.value }
        // After the sync the list still shows pop: the count is the 180 pop stations, and the
        // first page holds 100 of them.
        assertEquals(180L, viewModel.stationsCount.value)
        assertEquals(List(100) { listOf("pop") }, viewModel.stations.value.map { it.tags })
    }

    @Test fun aFailedSyncSetsTheErrorAndRetryReloads() {
        val good = stationsFile.readText()
        // An entry without stationuuid makes the first sync fail, so error is set and no station
        // is stored.
        stationsFile.writeText("""[{"name": "no id"}]""")
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        await { viewModel.error.value != null && !viewModel.isSyncing.value }
        assertEquals(0L, viewModel.stationsCount.value)

        stationsFile.writeText(good)
        // With the good file back, retry syncs again, the sample's 12 usable stations arrive and
        // error is cleared.
        viewModel.retry()
        await { viewModel.stationsCount.value == 12L && !viewModel.isSyncing.value }
        assertNull(viewModel.error.value)
        assertNotNull(viewModel.stations.value.find { it.name == "Rock Radio One" })
    }
}
