/*
 * Loads radio stations for one genre in pages of 100 and publishes the list, total count, loading
 * flags and error text as state flows. loadStationsByGenre sets the current genre, replaces the
 * list with the first page and fetches the total count. loadNextPage appends further pages for
 * that same genre, using the current list size as the offset, so it does nothing until a genre has
 * been loaded. retry repeats the first-page load for the last genre, and clear returns every flow
 * to its starting value.
 */
package com.privevia.radioflow.viewmodel

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.StationsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GenreStationsViewModel(
    private val database: Database
) {
    /**
     * Work runs on the Default dispatcher, and the SupervisorJob keeps one failed launch from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _stations = MutableStateFlow<List<RadioStation>>(emptyList())
    val stations: StateFlow<List<RadioStation>> = _stations.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _stationsCount = MutableStateFlow<Long>(0)
    val stationsCount: StateFlow<Long> = _stationsCount.asStateFlow()
    @Volatile
    private var currentGenre: Genre? = null
    /**
     * A single repository combines the network source and the local database, and every load goes
     * through it.
     */
    private val repository: StationsRepository = run {
        val httpClient = createHttpClient()
        val radioBrowserRepository = RadioBrowserRepository(httpClient)
        val databaseRepository = StationDatabaseRepository(database)
        StationsRepository(radioBrowserRepository, databaseRepository)
    }

    fun loadStationsByGenre(genre: Genre) {
        // A new genre request is ignored while a first-page load is still running.
        if (_isLoading.value) return
        currentGenre = genre
        _isLoading.value = true
        scope.launch {
            _error.value = null
            _isLoadingMore.value = false
            try {
                val firstPage = repository.getStationsByTags(genre.patterns, PAGE_SIZE, 0)
                _stations.value = firstPage
                // More pages are assumed only when a full page came back: 100 results keep paging
                // on, while 37 stop it.
                _hasMore.value = firstPage.size == PAGE_SIZE
                // If the count request fails, the first page is already shown and only the error
                // is set.
                _stationsCount.value = repository.getStationsByTagsCount(genre.patterns)
            } catch (e: Exception) {
                _error.value = e.message ?: "Ошибка загрузки станций"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadNextPage() {
        if (_isLoading.value || _isLoadingMore.value || !_hasMore.value) return
        val genre = currentGenre ?: return

        _isLoadingMore.value = true
        scope.launch {
            _error.value = null
            try {
                // The offset is the number of stations already held, so after two full pages the
                // next request starts at 200.
                val loaded = _stations.value
                val offset = loaded.size
                val nextPage = repository.getStationsByTags(genre.patterns, PAGE_SIZE, offset)
                // The page is dropped when another genre was opened, or the list replaced, meanwhile.
                if (genre != currentGenre || _stations.value != loaded) return@launch
                if (nextPage.isEmpty()) {
                    _hasMore.value = false
                } else {
                    _stations.value = _stations.value + nextPage
                    // A short, non-empty page is appended but ends paging.
                    if (nextPage.size < PAGE_SIZE) {
                        _hasMore.value = false
                    }
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить следующие станции"
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    fun retry() {
        currentGenre?.let { loadStationsByGenre(it) }
    }

    /**
     * Resets everything to the values a new instance starts with, including hasMore set to true.
     */
    fun clear() {
        currentGenre = null
        _stations.value = emptyList()
        _stationsCount.value = 0
        _isLoading.value = false
        _isLoadingMore.value = false
        _hasMore.value = true
        _error.value = null
    }

    companion object {
        /**
         * Serves both as the request limit and as the full-page test that decides hasMore.
         */
        private const val PAGE_SIZE = 100
    }
}
