package com.privevia.radioflow.database

import com.privevia.radioflow.data.remote.RadioStationDto
import com.privevia.radioflow.model.RadioStation

/**
 * Every method works through the single stations query set held in queries; the Database itself is
 * not used after construction.
 */
class StationDatabaseRepository(private val database: Database) {
    private val queries = database.stations

    /**
     * Get stations from database
     */
    suspend fun getStations(limit: Int = 100): List<RadioStation> =
        queries.selectAll(limit.toLong())
            .executeAsList()
            .map { it.toDomain() }

    /**
     * Insert or update a single station
     */
    suspend fun insertOrUpdate(station: RadioStationDto) {
        // Check if station exists
        val existing = queries.selectStationById(station.stationuuid).executeAsOneOrNull()
        // One timestamp is shared by every time column written below, so created_at and
        // updated_at are equal for a new row.
        val now = System.currentTimeMillis()

        // A null lookup means no row has this stationuuid. The insert sets the local columns to
        // is_active 1, not favourite and not yet synced.
        if (existing == null) {
            // Insert new station
            queries.insertStation(
                stationuuid = station.stationuuid,
                changeuuid = station.changeuuid,
                serveruuid = station.serveruuid,
                name = station.name,
                url = station.url,
                url_resolved = station.url_resolved,
                homepage = station.homepage,
                favicon = station.favicon,
                tags = station.tags,
                country = station.country,
                countrycode = station.countrycode,
                iso_3166_2 = station.iso_3166_2,
                state = station.state,
                language = station.language,
                languagecodes = station.languagecodes,
                votes = station.votes?.toLong(),
                lastchangetime = station.lastchangetime,
                lastchangetime_iso8601 = station.lastchangetime_iso8601,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = station.hls?.toLong(),
                lastcheckok = station.lastcheckok?.toLong(),
                lastchecktime = station.lastchecktime,
                lastchecktime_iso8601 = station.lastchecktime_iso8601,
                lastcheckoktime = station.lastcheckoktime,
                lastcheckoktime_iso8601 = station.lastcheckoktime_iso8601,
                lastlocalchecktime = station.lastlocalchecktime,
                lastlocalchecktime_iso8601 = station.lastlocalchecktime_iso8601,
                clicktimestamp = station.clicktimestamp,
                clicktimestamp_iso8601 = station.clicktimestamp_iso8601,
                clickcount = station.clickcount?.toLong(),
                clicktrend = station.clicktrend?.toLong(),
                ssl_error = station.ssl_error?.toLong(),
                geo_lat = station.geo_lat,
                geo_long = station.geo_long,
                has_extended_info = if (station.has_extended_info == true) 1L else 0L,
                is_active = 1, // New station is active
                is_favorite = 0, // New station is not favorite
                last_sync_id = null,
                missed_sync_count = 0,
                created_at = now,
                updated_at = now
            )
        } else {
            // Update existing station
            queries.updateStation(
                changeuuid = station.changeuuid,
                serveruuid = station.serveruuid,
                name = station.name,
                url = station.url,
                url_resolved = station.url_resolved,
                homepage = station.homepage,
                favicon = station.favicon,
                tags = station.tags,
                country = station.country,
                countrycode = station.countrycode,
                iso_3166_2 = station.iso_3166_2,
                state = station.state,
                language = station.language,
                languagecodes = station.languagecodes,
                votes = station.votes?.toLong(),
                lastchangetime = station.lastchangetime,
                lastchangetime_iso8601 = station.lastchangetime_iso8601,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = station.hls?.toLong(),
                lastcheckok = station.lastcheckok?.toLong(),
                lastchecktime = station.lastchecktime,
                lastchecktime_iso8601 = station.lastchecktime_iso8601,
                lastcheckoktime = station.lastcheckoktime,
                lastcheckoktime_iso8601 = station.lastcheckoktime_iso8601,
                lastlocalchecktime = station.lastlocalchecktime,
                lastlocalchecktime_iso8601 = station.lastlocalchecktime_iso8601,
                clicktimestamp = station.clicktimestamp,
                clicktimestamp_iso8601 = station.clicktimestamp_iso8601,
                clickcount = station.clickcount?.toLong(),
                clicktrend = station.clicktrend?.toLong(),
                ssl_error = station.ssl_error?.toLong(),
                geo_lat = station.geo_lat,
                geo_long = station.geo_long,
                has_extended_info = if (station.has_extended_info == true) 1L else 0L,
                is_active = 1, // Updated station is active
                last_sync_id = existing.last_sync_id,
                missed_sync_count = existing.missed_sync_count,
                updated_at = now,
                stationuuid = station.stationuuid
            )
        }
    }

    /**
     * Insert or update a single station using RadioStation domain model
     */
    suspend fun insertOrUpdate(station: RadioStation) {
        // The domain model carries fewer fields than the DTO, so all DTO-only columns are written
        // as null on both insert and update. An update through this overload therefore replaces
        // values such as votes, geo_lat or changeuuid that an earlier DTO write stored.
        val now = System.currentTimeMillis()
        // Check if station exists
        val existing = queries.selectStationById(station.id).executeAsOneOrNull()

        if (existing == null) {
            // Insert new station
            queries.insertStation(
                stationuuid = station.id,
                changeuuid = null,
                serveruuid = null,
                name = station.name,
                url = station.streamUrl,
                url_resolved = station.streamUrl,
                homepage = station.homepage,
                favicon = station.logoUrl,
                tags = station.tags.joinToString(","),
                country = null,
                countrycode = station.countryCode,
                iso_3166_2 = null,
                state = null,
                language = station.language,
                languagecodes = null,
                votes = null,
                lastchangetime = null,
                lastchangetime_iso8601 = null,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = null,
                lastcheckok = if (station.isOnline) 1L else 0L,
                lastchecktime = null,
                lastchecktime_iso8601 = null,
                lastcheckoktime = null,
                lastcheckoktime_iso8601 = null,
                lastlocalchecktime = null,
                lastlocalchecktime_iso8601 = null,
                clicktimestamp = null,
                clicktimestamp_iso8601 = null,
                clickcount = null,
                clicktrend = null,
                ssl_error = null,
                geo_lat = null,
                geo_long = null,
                has_extended_info = 0L,
                is_active = 1,
                is_favorite = 0,
                last_sync_id = null,
                missed_sync_count = 0,
                created_at = now,
                updated_at = now
            )
        } else {
            // Update existing station with domain values
            queries.updateStation(
                changeuuid = null,
                serveruuid = null,
                name = station.name,
                url = station.streamUrl,
                url_resolved = station.streamUrl,
                homepage = station.homepage,
                favicon = station.logoUrl,
                tags = station.tags.joinToString(","),
                country = null,
                countrycode = station.countryCode,
                iso_3166_2 = null,
                state = null,
                language = station.language,
                languagecodes = null,
                votes = null,
                lastchangetime = null,
                lastchangetime_iso8601 = null,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = null,
                lastcheckok = if (station.isOnline) 1L else 0L,
                lastchecktime = null,
                lastchecktime_iso8601 = null,
                lastcheckoktime = null,
                lastcheckoktime_iso8601 = null,
                lastlocalchecktime = null,
                lastlocalchecktime_iso8601 = null,
                clicktimestamp = null,
                clicktimestamp_iso8601 = null,
                clickcount = null,
                clicktrend = null,
                ssl_error = null,
                geo_lat = null,
                geo_long = null,
                has_extended_info = 0L,
                is_active = 1,
                last_sync_id = existing.last_sync_id,
                missed_sync_count = existing.missed_sync_count,
                updated_at = now,
                stationuuid = station.id
            )
        }
    }

    /**
     * Returns null when no sync-state row has this key, and otherwise that row's value_.
     */
    fun getSyncState(key: String): String? = queries.getSyncState(key).executeAsOneOrNull()?.value_

    /**
     * The value may be null and is handed to the query unchanged.
     */
    fun setSyncState(key: String, value: String?) {
        queries.setSyncState(key, value)
    }

    fun deleteSyncState(key: String) {
        queries.deleteSyncState(key)
    }

    fun getStationsCount(): Long = queries.countStations().executeAsOne()

    /**
     * The query takes its arguments in the order syncId, current time, stationId, so the id of the
     * station goes last.
     */
    fun markStationSynced(stationId: String, syncId: String) {
        queries.markStationSynced(syncId, System.currentTimeMillis(), stationId)
    }

    /**
     * The current time is passed first and the sync id second, matching the query's parameter
     * order.
     */
    fun deactivateStationsNotInSync(syncId: String) {
        queries.deactivateStationsNotInSync(System.currentTimeMillis(), syncId)
    }

    fun getActiveStationsCount(): Long = queries.getActiveStationsCount().executeAsOne()

    /**
     * Offset paging: limit and offset are widened to Long for the query, so limit 20 with offset
     * 40 asks for the third page of 20 rows.
     */
    suspend fun getStationsPage(limit: Int, offset: Int): List<RadioStation> =
        queries.selectStationsPage(limit.toLong(), offset.toLong())
            .executeAsList()
            .map { it.toDomain() }

    /**
     * Every tags string is split on commas, trimmed and stripped of blanks. Spellings that differ
     * only in case collapse to the first one seen, and the result is sorted without regard to
     * case. For example, the rows "Rock, jazz" and "rock,Pop" give ["jazz", "Pop", "Rock"].
     */
    fun getGenres(): List<String> {
        val all = queries.selectAllTags().executeAsList()
        return all
            .flatMap { it.split(",") }
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinctBy { it.lowercase() }
            .sortedBy { it.lowercase() }
    }

    suspend fun getStationsByTag(tag: String, limit: Int, offset: Int): List<RadioStation> =
        queries.selectStationsByTag(tag, limit.toLong(), offset.toLong())
            .executeAsList()
            .map { s ->
                RadioStation(
                    id = s.stationuuid,
                    name = s.name ?: "",
                    streamUrl = s.url_resolved ?: s.url ?: "",
                    homepage = s.homepage,
                    logoUrl = s.favicon,
                    tags = s.tags?.split(",")
                        ?.map { it.trim() }
                        ?.filter { it.isNotEmpty() }
                        ?: emptyList(),
                    countryCode = s.countrycode,
                    language = s.language,
                    codec = s.codec,
                    bitrate = s.bitrate?.toInt(),
                    isOnline = (s.lastcheckok == 1L)
                )
            }

    /**
     * Pages through the union of stations that carry any of the given tags, with each station
     * listed once.
     */
    suspend fun getStationsByTags(tags: List<String>, limit: Int, offset: Int): List<RadioStation> {
        // An empty tag list returns an empty result without running any query.
        if (tags.isEmpty()) return emptyList()
        // Each tag is fetched from row 0 up to offset + limit rows, which is enough to fill the
        // requested window even if every station comes from one tag. For example, offset 20 with
        // limit 10 fetches 30 rows per tag.
        val fetchLimit = (offset + limit)
        // mutableMapOf keeps insertion order, so the merged list holds the first tag's stations
        // first, followed by stations that are new in later tags.
        val collected = mutableMapOf<String, RadioStation>()
        for (tag in tags) {
            val pageForTag = getStationsByTag(tag, fetchLimit, 0)
            for (s in pageForTag) {
                // When several tags share a station, the copy from the earliest tag is kept.
                collected.putIfAbsent(s.id, s)
            }
        }
        // Slices the merged list. For example, two tags with 30 rows each and 10 shared stations
        // give 50 unique stations; with offset 20 and limit 10 the result is stations 21 to 30.
        return collected.values.drop(offset).take(limit)
    }

    /**
     * Counts stations for one tag only; the multi-tag count below does not call this method.
     */
    fun getStationsCountByTag(tag: String): Long = queries.countStationsByTag(tag).executeAsOne()

    fun getStationsCountByTags(tags: List<String>): Long {
        // Returns 0 for an empty list, matching getStationsByTags, which returns no stations in
        // that case.
        if (tags.isEmpty()) return 0L
        // A station under several of the tags counts once, as getStationsByTags lists it once
        // (LIMIT -1 is no limit in SQLite).
        return tags.flatMap { tag -> queries.selectStationsByTag(tag, -1, 0).executeAsList().map { it.stationuuid } }
            .distinct().size.toLong()
    }

    /**
     * Runs one lookup per id, and the results follow the order of stationIds.
     */
    suspend fun getStationsByIds(stationIds: List<String>): List<RadioStation> {
        if (stationIds.isEmpty()) return emptyList()
        // Ids that have no row are dropped by mapNotNull, so the result can be shorter than the
        // input. A repeated id yields the same station again.
        return stationIds.mapNotNull { id ->
            queries.selectStationById(id).executeAsOneOrNull()?.toDomain()
        }
    }
}

/**
 * A null name becomes "", and the stream URL prefers url_resolved, then url, then "". Tags are
 * split on commas, trimmed and stripped of blanks, so "rock, ,pop" gives ["rock","pop"] and null
 * gives an empty list. bitrate is narrowed to Int, and isOnline is true only when lastcheckok is
 * exactly 1.
 */
internal fun Station.toDomain(): RadioStation = RadioStation(
    id = this.stationuuid,
    name = this.name ?: "",
    streamUrl = this.url_resolved ?: this.url ?: "",
    homepage = this.homepage,
    logoUrl = this.favicon,
    tags = this.tags?.split(",")
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() } ?: emptyList(),
    countryCode = this.countrycode,
    language = this.language,
    codec = this.codec,
    bitrate = this.bitrate?.toInt(),
    isOnline = this.lastcheckok == 1L
)
