package com.privevia.radioflow.repository

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.RadioStation
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Listing, counting and tag queries read the local database. Search, genre and country lookups go
 * straight to the remote API.
 */
class StationsRepository(
    private val remote: RadioBrowserRepository,
    private val database: StationDatabaseRepository
) {    
    companion object {
        private const val SYNC_OFFSET_KEY = "stations_sync_offset"
        private const val SYNC_ID_KEY = "stations_sync_id"
        private const val DEFAULT_BATCH_SIZE = 100
    }
    
    /**
     * Получает станции из локальной базы данных с лимитом
     * @param limit максимальное количество станций
     */
    suspend fun getStations(limit: Int = 100): List<RadioStation> {
        return database.getStations(limit)
    }
    
    /**
     * Получает страницу станций из локальной базы данных
     * @param limit максимальное количество станций на странице
     * @param offset смещение для пагинации
     */
    suspend fun getStationsPage(limit: Int, offset: Int): List<RadioStation> {
        return database.getStationsPage(limit, offset)
    }
    
    /**
     * Получает общее количество станций в базе
     */
    fun getStationsCount(): Long {
        return database.getStationsCount()
    }
    
    /**
     * Получает количество активных станций в базе
     */
    fun getActiveStationsCount(): Long {
        return database.getActiveStationsCount()
    }
    
    /**
     * Синхронизирует станции с удаленного API в локальную базу данных
     * @param batchSize размер пакета для загрузки
     * @param onProgress колбэк для отслеживания прогресса (текущий, общий)
     */
    suspend fun syncStations(
        batchSize: Int = DEFAULT_BATCH_SIZE,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ) {
        // Получаем сохраненное состояние
        val savedOffset = database.getSyncState(SYNC_OFFSET_KEY)?.toIntOrNull() ?: 0
        // The sync id is stored until a sync completes, so a resumed run reuses it. Stations
        // marked in the interrupted run then still count as synced when inactive ones are
        // deactivated.
        val syncId = database.getSyncState(SYNC_ID_KEY) ?: generateSyncId().also {
            database.setSyncState(SYNC_ID_KEY, it)
        }
        
        var currentOffset = savedOffset
        var hasMore = true
        // Counting starts from the saved offset, so progress after a resume continues from the
        // stations already processed.
        var totalProcessed = savedOffset
        
        // Общее количество во время загрузки неизвестно
        var knownTotal = 0
        
        // Only an empty page ends the loop. For example, with batchSize 100 and 250 remote
        // stations, requests go to offsets 0, 100, 200 and 250, and the fourth returns nothing.
        while (hasMore) {
            // Загружаем пакет станций
            val stations = remote.getStations(
                limit = batchSize,
                offset = currentOffset
            )
            
            if (stations.isEmpty()) {
                // Больше данных нет
                hasMore = false
            } else {
                // Сохраняем станции в базу данных
                stations.forEach { station ->
                    // Вставляем или обновляем станцию
                    database.insertOrUpdate(station)
                    // Отмечаем станцию как синхронизированную
                    database.markStationSynced(station.id, syncId)
                    // During the loop the total passed to onProgress is always 0. Only the final
                    // call reports a real total.
                    totalProcessed++
                    
                    onProgress(totalProcessed, knownTotal)
                }
                
                // Обновляем смещение
                currentOffset += stations.size
                // The offset is saved after each whole batch, so a batch interrupted midway is
                // fetched again on resume.
                database.setSyncState(SYNC_OFFSET_KEY, currentOffset.toString())
            }
        }
        
        // Помечаем все станции, которые не были синхронизированы в этой сессии, как неактивные
        database.deactivateStationsNotInSync(syncId)
        
        // Сбрасываем offset для следующей синхронизации
        database.setSyncState(SYNC_OFFSET_KEY, "0")
        // This runs after deactivation, so the next sync starts with a fresh id.
        database.deleteSyncState(SYNC_ID_KEY)
        
        // Финальный прогресс
        onProgress(totalProcessed, totalProcessed)
    }
    
    /**
     * Генерирует уникальный идентификатор синхронизации
     */
    @OptIn(ExperimentalUuidApi::class)
    private fun generateSyncId(): String {
        return Uuid.random().toString()
    }
    
    /**
     * Ищет станции по запросу в удаленном API
     */
    suspend fun search(query: String, limit: Int = 100): List<RadioStation> {
        return remote.search(query, limit)
    }
    
    /**
     * Ищет станции по жанру в удаленном API
     */
    suspend fun getByGenre(genre: String, limit: Int = 100): List<RadioStation> {
        return remote.getByGenre(genre, limit)
    }
    
    /**
     * Ищет станции по стране в удаленном API
     */
    suspend fun getByCountry(countryCode: String, limit: Int = 100): List<RadioStation> {
        return remote.getByCountry(countryCode, limit)
    }
    
    /**
     * Получает жанры из базы данных
     */
    fun getGenres(): List<String> {
        return database.getGenres()
    }
    
    /**
     * Получает станции по тегам с пагинацией
     * @param tags список тегов для поиска
     * @param limit максимальное количество станций
     * @param offset смещение для пагинации
     */
    suspend fun getStationsByTags(tags: List<String>, limit: Int, offset: Int): List<RadioStation> {
        return database.getStationsByTags(tags, limit, offset)
    }
    
    /**
     * Получает общее количество станций по тегам
     */
    suspend fun getStationsByTagsCount(tags: List<String>): Long {
        // An empty tag list returns 0 without querying the database.
        if (tags.isEmpty()) return 0L
        return database.getStationsCountByTags(tags)
    }
    
    /**
     * Получает станции по списку ID
     */
    suspend fun getStationsByIds(stationIds: List<String>): List<RadioStation> {
        return database.getStationsByIds(stationIds)
    }
}
