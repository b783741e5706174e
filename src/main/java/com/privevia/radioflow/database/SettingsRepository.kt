package com.privevia.radioflow.database

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Репозиторий для работы с настройками приложения.
 * Значения сохраняются как JSON-строки, что позволяет хранить любые простые типы.
 * 
 * Пример использования:
 * ```
 * settingsRepository.set("volume", 75)
 * val volume: Int? = settingsRepository.get("volume")
 * 
 * settingsRepository.set("favorite_ids", listOf("station1", "station2"))
 * val favorites: List<String>? = settingsRepository.get("favorite_ids")
 * ```
 */
class SettingsRepository(private val database: RadioFlowDatabase) {
    
    @PublishedApi
    internal val queries = database.appSettingsQueries
    
    @PublishedApi
    internal val json = Json {
        // Stored JSON with extra fields still decodes into a class that has fewer properties.
        ignoreUnknownKeys = true
        encodeDefaults = true
        // Null properties are left out when encoding, and missing ones decode as null.
        explicitNulls = false
    }
    
    /**
     * Получить значение настройки по ключу.
     * 
     * @param key Ключ настройки
     * @return Значение настройки или null, если не найдено или ошибка десериализации
     */
    inline fun <reified T : Any?> get(key: String): T? {
        // An absent key and an undecodable value both give null, so callers cannot tell them
        // apart.
        val jsonString = queries.getSetting(key).executeAsOneOrNull() ?: return null
        return try {
            json.decodeFromString<T>(jsonString)
        } catch (_: Throwable) {
            null
        }
    }

    
    /**
     * Сохранить значение настройки.
     * 
     * @param key Ключ настройки
     * @param value Значение для сохранения (любой сериализуемый тип)
     */
    inline fun <reified T> set(key: String, value: T) {
        // The reified T picks the serializer, so set("volume", 75) stores the text 75.
        val jsonString = json.encodeToString(value)
        queries.setSetting(key, jsonString)
    }
    
    /**
     * Удалить настройку по ключу.
     * 
     * @param key Ключ настройки для удаления
     */
    fun delete(key: String) {
        queries.deleteSetting(key)
    }
    

    /**
     * If the key is absent or holds something that is not a string list, this returns an empty
     * list.
     */
    fun getFavoriteStationIds(): List<String> =
        get<List<String>>(FAVORITE_STATIONS_KEY) ?: emptyList()

    /**
     * Duplicates are dropped and first-seen order is kept, so [a, b, a] is stored as [a, b].
     */
    fun setFavoriteStationIds(stationIds: List<String>) {
        set(
            FAVORITE_STATIONS_KEY,
            stationIds.distinct()
        )
    }

    fun addFavoriteStation(stationId: String) {
        val list = getFavoriteStationIds()
        if (stationId !in list) {
            setFavoriteStationIds(list + stationId)
        }
    }

    fun removeFavoriteStation(stationId: String) {
        val list = getFavoriteStationIds()
        if (stationId in list) {
            setFavoriteStationIds(list.filter { it != stationId })
        }
    }

    fun isFavoriteStation(stationId: String): Boolean =
        getFavoriteStationIds().contains(stationId)

    /**
     * Returns the new state: true when the station was added, false when it was removed.
     */
    fun toggleFavoriteStation(stationId: String): Boolean {
        val list = getFavoriteStationIds()
        return if (stationId in list) {
            setFavoriteStationIds(list.filter { it != stationId })
            false
        } else {
            setFavoriteStationIds(list + stationId)
            true
        }
    }

    companion object {
        private const val FAVORITE_STATIONS_KEY = "favorite_stations"
    }
}
