/*
 * Holds one station record as an immutable Kotlin data class, so equality, hashCode, toString and
 * copy are all generated from every constructor property below.
 */
package com.privevia.radioflow.database

/**
 * Of the first group, only stationuuid must be non-null, and the rest may be absent. In the second
 * group every value except last_sync_id is a non-null Long, so each constructor call must supply
 * them. To change a field, use copy, which keeps the other values.
 */
data class Station(
    // Основные поля
    val stationuuid: String,
    val changeuuid: String?,
    val serveruuid: String?,
    val name: String?,
    val url: String?,
    val url_resolved: String?,
    val homepage: String?,
    val favicon: String?,
    val tags: String?,
    val country: String?,
    val countrycode: String?,
    val iso_3166_2: String?,
    val state: String?,
    val language: String?,
    val languagecodes: String?,
    val votes: Long?,
    val lastchangetime: String?,
    val lastchangetime_iso8601: String?,
    val codec: String?,
    val bitrate: Long?,
    val hls: Long?,
    val lastcheckok: Long?,
    val lastchecktime: String?,
    val lastchecktime_iso8601: String?,
    val lastcheckoktime: String?,
    val lastcheckoktime_iso8601: String?,
    val lastlocalchecktime: String?,
    val lastlocalchecktime_iso8601: String?,
    val clicktimestamp: String?,
    val clicktimestamp_iso8601: String?,
    val clickcount: Long?,
    val clicktrend: Long?,
    val ssl_error: Long?,
    val geo_lat: Double?,
    val geo_long: Double?,

    // Дополнительные поля
    val has_extended_info: Long,
    val is_favorite: Long,
    val is_active: Long,
    val last_sync_id: String?,
    val missed_sync_count: Long,
    val created_at: Long,
    val updated_at: Long
)
