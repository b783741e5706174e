package com.privevia.radioflow.viewmodel

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.StationsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel для управления списком радиостанций.
 * Обеспечивает:
 * - Начальную загрузку станций
 * - Синхронизацию станций с отображением прогресса
 * - Постраничную подгрузку (lazy loading)
 * - Избранные станции и фильтрацию по жанрам
 */
class StationsViewModel(
    private val database: Database,
    private val settingsRepository: SettingsRepository
) {
    /**
     * With a SupervisorJob, one failing launch does not cancel the other coroutines in this scope.
     * The work runs on the Default dispatcher.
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

    private val _stationsCount = MutableStateFlow(0L)
    val stationsCount: StateFlow<Long> = _stationsCount.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    private val _syncProgress = MutableStateFlow(0)
    val syncProgress: StateFlow<Int> = _syncProgress.asStateFlow()

    private val _syncTotal = MutableStateFlow(0)
    val syncTotal: StateFlow<Int> = _syncTotal.asStateFlow()

    private val _genres = MutableStateFlow<List<String>>(emptyList())
    val genres: StateFlow<List<String>> = _genres.asStateFlow()

    private val _selectedGenre = MutableStateFlow<String?>(null)
    val selectedGenre: StateFlow<String?> = _selectedGenre.asStateFlow()

    private val _favoriteStationIds = MutableStateFlow<Set<String>>(emptySet())
    val favoriteStationIds: StateFlow<Set<String>> = _favoriteStationIds.asStateFlow()

    private val _favoriteStations = MutableStateFlow<List<RadioStation>>(emptyList())
    val favoriteStations: StateFlow<List<RadioStation>> = _favoriteStations.asStateFlow()

    private val repository: StationsRepository

    /**
     * Tags of the genre that the list is filtered by, set by selectGenre and loadStationsByGenre;
     * null lists every active station. Loads, sync reloads and next pages all follow it.
     */
    @Volatile
    private var genreTags: List<String>? = null

    private suspend fun getPage(offset: Int): List<RadioStation> =
        genreTags?.let { repository.getStationsByTags(it, PAGE_SIZE, offset) }
            ?: repository.getStationsPage(PAGE_SIZE, offset)

    private suspend fun getCount(): Long =
        genreTags?.let { repository.getStationsByTagsCount(it) } ?: repository.getActiveStationsCount()

    init {
        val httpClient = createHttpClient()
        val remoteRepository = RadioBrowserRepository(httpClient)
        val localRepository = StationDatabaseRepository(database)
        repository = StationsRepository(remoteRepository, localRepository)

        // Favourite ids are read synchronously first, so the list load launched next sees them.
        loadFavoriteStations()
        loadFavoriteStationsList()
        loadStations()
    }

    /**
     * Загружает начальную порцию радиостанций.
     * 1. Сначала загружает первую страницу станций
     * 2. Затем запускает синхронизацию станций и после неё перезагружает первую страницу
     */
    fun loadStations() {
        // isLoading is cleared before the sync finishes, so both flags must be checked to keep a
        // second run from starting while a sync is in progress.
        if (_isLoading.value || _isSyncing.value) {
            println("Не запускаем loadStations() повторно!")
            return
        }

        _isLoading.value = true
        scope.launch {
            _error.value = null

            try {
                // Шаг 1: Загружаем первую страницу
                val localStations = getPage(0)
                _stations.value = localStations
                // A full page means more rows may exist. With 100 rows this is true and with 99 it
                // is false. If exactly 100 rows exist, the next fetch comes back empty and is
                // handled in loadNextPage.
                _hasMore.value = localStations.size == PAGE_SIZE
                _stationsCount.value = getCount()

                // The loading flag is cleared as soon as the stored first page is shown. From here
                // on, progress is reported through isSyncing instead.
                _isLoading.value = false

                // Обновляем данные
                _isSyncing.value = true
                _syncProgress.value = 0
                _syncTotal.value = 0
                val progressReloads = mutableListOf<Job>()
                try {
                    repository.syncStations(
                        batchSize = PAGE_SIZE,
                        onProgress = { current, total ->
                            _syncProgress.value = current
                            _syncTotal.value = total
                            progressReloads += scope.launch {
                                _stationsCount.value = getCount()
                                val updated = getPage(0)
                                _stations.value = updated
                                _hasMore.value = updated.size == PAGE_SIZE
                            }
                        }
                    )
                    // The progress reloads end before the last reload below, so none lands after it.
                    progressReloads.joinAll()

                    // The favourites list is reloaded after sync, so it reflects the freshly
                    // synced station rows.
                    loadFavoriteStationsList()

                    _stations.value = getPage(0)
                    _hasMore.value = _stations.value.size == PAGE_SIZE
                    _stationsCount.value = getCount()

                } catch (e: Exception) {
                    // If sync fails, the error is set but the first page already shown stays in
                    // place.
                    _error.value = e.message ?: "Ошибка синхронизации"
                } finally {
                    // Paging opens again only once no progress reload can replace its pages.
                    progressReloads.joinAll()
                    _isSyncing.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить радиостанции"
                // There is no finally on this path, so the flag is reset here.
                _isLoading.value = false
            }
        }
    }

    fun loadStationsOld() {
        // In this variant, isLoading stays true for the whole sync because it is cleared only in
        // finally.
        if (_isLoading.value) return

        scope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                // Шаг 1: Загружаем первую страницу
                val localStations = repository.getStationsPage(PAGE_SIZE, 0)
                _stations.value = localStations
                _hasMore.value = localStations.size == PAGE_SIZE
                _stationsCount.value = repository.getActiveStationsCount()

                // Шаг 2: Обновляем данные
                _isSyncing.value = true
                _syncProgress.value = 0
                _syncTotal.value = 0
                try {
                    repository.syncStations(
                        batchSize = PAGE_SIZE,
                        onProgress = { current, total ->
                            _syncProgress.value = current
                            _syncTotal.value = total
                            _stationsCount.value = repository.getActiveStationsCount()
                        }
                    )

                    // Обновляем список после синхронизации (загружаем с offset=0)
                    val syncedStations = repository.getStationsPage(PAGE_SIZE, 0)
                    _stations.value = syncedStations
                    _hasMore.value = syncedStations.size == PAGE_SIZE
                    _stationsCount.value = repository.getActiveStationsCount()

                } catch (e: Exception) {
                    _error.value = e.message ?: "Ошибка синхронизации"
                } finally {
                    _isSyncing.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить радиостанции"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Загружает сохраненные избранные радиостанции из настроек.
     */
    private fun loadFavoriteStations() {
        // Converting to a set drops duplicate ids from settings.
        _favoriteStationIds.value = settingsRepository.getFavoriteStationIds().toSet()
    }

    /**
     * Загружает список избранных радиостанций из базы данных.
     */
    fun loadFavoriteStationsList() {
        scope.launch {
            val stationIds = _favoriteStationIds.value
            // An empty favourite set skips the repository call entirely.
            val favoriteStations = if (stationIds.isEmpty()) emptyList()
                                     else repository.getStationsByIds(stationIds.toList())
            // A reload for ids that a later toggle has changed is dropped, so it can't overwrite
            // the newer list.
            if (stationIds == _favoriteStationIds.value) _favoriteStations.value = favoriteStations
        }
    }

    /**
     * Проверяет, находится ли радиостанция в избранном.
     */
    fun isFavoriteStation(stationId: String): Boolean {
        return _favoriteStationIds.value.contains(stationId)
    }

    /**
     * Добавляет или удаляет радиостанцию из избранного.
     */
    fun toggleFavoriteStation(stationId: String) {
        // The stored setting decides whether the station is added or removed. This keeps the
        // in-memory set consistent with what was persisted.
        val isNowFavorite = settingsRepository.toggleFavoriteStation(stationId)
        
        _favoriteStationIds.value = if (isNowFavorite) {
            _favoriteStationIds.value + stationId
        } else {
            _favoriteStationIds.value - stationId
        }
        
        loadFavoriteStationsList()
    }

    /**
     * Загружает следующую порцию станций.
     */
    fun loadNextPage() {
        // Paging is blocked during loading and syncing because those paths replace the list with
        // the first page, which would discard appended pages and change the offset.
        if (_isLoading.value || _isSyncing.value || _isLoadingMore.value || !_hasMore.value) return

        _isLoadingMore.value = true
        scope.launch {

            try {
                // The offset is the number of rows already shown. For example, after two full
                // pages it is 200.
                val loaded = _stations.value
                val offset = loaded.size
                val nextPage = getPage(offset)
                // The page is dropped when the list was replaced meanwhile, as when another genre
                // was selected.
                if (_stations.value != loaded) return@launch

                // An empty page ends paging without changing the list.
                if (nextPage.isEmpty()) {
                    _hasMore.value = false
                } else {
                    _stations.value = _stations.value + nextPage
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
        loadStations()
    }

    /**
     * Загружает список доступных жанров.
     */
    fun loadGenres() {
        scope.launch {
            try {
                _genres.value = repository.getGenres()
            } catch (e: Exception) {
                println("loadGenres(ERROR): ${e.message}")
                _error.value = e.message ?: "Не удалось загрузить жанры"
            }
        }
    }

    /**
     * Выбирает жанр для фильтрации станций.
     * @param genre название жанра или null для всех станций
     */
    fun selectGenre(genre: String?) {
        _selectedGenre.value = genre
        genreTags = genre?.let { listOf(it) }
        // This goes through loadStations' guard, so while loading or syncing is in progress the
        // genre takes effect when that sync's reload runs.
        loadStations()
    }

    /**
     * Загружает радиостанции, соответствующие выбранному жанру.
     * @param genre жанр для фильтрации
     */
    fun loadStationsByGenre(genre: Genre) {
        if (_isLoading.value) return

        genreTags = genre.patterns
        _isLoading.value = true
        scope.launch {
            _error.value = null

            try {
                val filteredStations = repository.getStationsByTags(
                    tags = genre.patterns,
                    limit = PAGE_SIZE,
                    offset = 0,
                )
                _stations.value = filteredStations
                _hasMore.value = filteredStations.size == PAGE_SIZE
                // After filtering, the count shows the matching stations rather than all active
                // stations.
                _stationsCount.value = repository.getStationsByTagsCount(genre.patterns)
            } catch (e: Exception) {
                _error.value = e.message ?: "Ошибка загрузки станций"
            } finally {
                _isLoading.value = false
            }
        }
    }

    companion object {
        /**
         * The same value is used as the page limit and as the full-page test for hasMore.
         */
        private const val PAGE_SIZE = 100
        const val FAVORITE_STATION_IDS_KEY = "favorite_station_ids"
    }
}
