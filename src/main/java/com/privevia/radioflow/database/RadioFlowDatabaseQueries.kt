/*
 * Wraps SQL statements over a station table and a sync_state key/value table behind a SqlDriver.
 * Reads return live Query objects, and writes execute at once. Each read method takes a mapper
 * lambda whose parameters follow the SELECT column order, and a short overload passes a row-class
 * constructor such as ::Station. Reads are backed by private inner Query subclasses that keep the
 * bind arguments, rebind them on every execution and listen on the table they read. Each write
 * runs through driver.execute and then calls notifyQueries with the table it touched, which is how
 * listening queries learn to re-run.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extending TransacterImpl lets callers group these statements in transaction blocks and supplies
 * notifyQueries; the single driver is shared by every statement and query object here.
 */
public class RadioFlowDatabaseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns up to `value` active stations, highest clickcount first. The lambda reads cursor
   * column i for mapper argument i, so this order must stay in step with the SELECT list in
   * SelectAllQuery. The !! on columns 0 and 35 to 41 throws a NullPointerException if a row holds
   * NULL there. `value` is bound into LIMIT, and in SQLite a negative limit means no upper bound,
   * so -1 returns every active station.
   */
  public fun <T : Any> selectAll(value: Long, mapper: (
    stationuuid: String,
    changeuuid: String?,
    serveruuid: String?,
    name: String?,
    url: String?,
    url_resolved: String?,
    homepage: String?,
    favicon: String?,
    tags: String?,
    country: String?,
    countrycode: String?,
    iso_3166_2: String?,
    state: String?,
    language: String?,
    languagecodes: String?,
    votes: Long?,
    lastchangetime: String?,
    lastchangetime_iso8601: String?,
    codec: String?,
    bitrate: Long?,
    hls: Long?,
    lastcheckok: Long?,
    lastchecktime: String?,
    lastchecktime_iso8601: String?,
    lastcheckoktime: String?,
    lastcheckoktime_iso8601: String?,
    lastlocalchecktime: String?,
    lastlocalchecktime_iso8601: String?,
    clicktimestamp: String?,
    clicktimestamp_iso8601: String?,
    clickcount: Long?,
    clicktrend: Long?,
    ssl_error: Long?,
    geo_lat: Double?,
    geo_long: Double?,
    has_extended_info: Long,
    is_favorite: Long,
    is_active: Long,
    last_sync_id: String?,
    missed_sync_count: Long,
    created_at: Long,
    updated_at: Long,
  ) -> T): Query<T> = SelectAllQuery(value) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getLong(39)!!,
      cursor.getLong(40)!!,
      cursor.getLong(41)!!
    )
  }

  /**
   * Same query mapped straight into Station through its constructor reference, whose 42 parameters
   * must match the mapper arguments in type and order.
   */
  public fun selectAll(value_: Long): Query<Station> = selectAll(value_, ::Station)

  /**
   * Looks up one station by stationuuid with no is_active filter, so inactive rows come back too.
   * An unknown uuid gives an empty result rather than an error. The column mapping mirrors
   * selectAll exactly.
   */
  public fun <T : Any> selectStationById(stationuuid: String, mapper: (
    stationuuid: String,
    changeuuid: String?,
    serveruuid: String?,
    name: String?,
    url: String?,
    url_resolved: String?,
    homepage: String?,
    favicon: String?,
    tags: String?,
    country: String?,
    countrycode: String?,
    iso_3166_2: String?,
    state: String?,
    language: String?,
    languagecodes: String?,
    votes: Long?,
    lastchangetime: String?,
    lastchangetime_iso8601: String?,
    codec: String?,
    bitrate: Long?,
    hls: Long?,
    lastcheckok: Long?,
    lastchecktime: String?,
    lastchecktime_iso8601: String?,
    lastcheckoktime: String?,
    lastcheckoktime_iso8601: String?,
    lastlocalchecktime: String?,
    lastlocalchecktime_iso8601: String?,
    clicktimestamp: String?,
    clicktimestamp_iso8601: String?,
    clickcount: Long?,
    clicktrend: Long?,
    ssl_error: Long?,
    geo_lat: Double?,
    geo_long: Double?,
    has_extended_info: Long,
    is_favorite: Long,
    is_active: Long,
    last_sync_id: String?,
    missed_sync_count: Long,
    created_at: Long,
    updated_at: Long,
  ) -> T): Query<T> = SelectStationByIdQuery(stationuuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getLong(39)!!,
      cursor.getLong(40)!!,
      cursor.getLong(41)!!
    )
  }

  public fun selectStationById(stationuuid: String): Query<Station> = selectStationById(stationuuid,
      ::Station)

  /**
   * Counts every station row, active or not, unlike getActiveStationsCount. The integer is the
   * statement's cache key, and "station" is the table whose changes re-run this query. COUNT(*)
   * always yields one non-null row, so the !! cannot fail.
   */
  public fun countStations(): Query<Long> = Query(-895512955, arrayOf("station"), driver,
      "RadioFlowDatabase.sq", "countStations", """
  |SELECT COUNT(*)
  |FROM station
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads the value stored under one sync_state key. value_ is nullable because the column accepts
   * NULL, so a key stored with null and a missing key differ only in whether a row comes back at
   * all.
   */
  public fun <T : Any> getSyncState(key: String, mapper: (value_: String?) -> T): Query<T> =
      GetSyncStateQuery(key) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getSyncState(key: String): Query<GetSyncState> = getSyncState(key, ::GetSyncState)

  /**
   * Counts only rows with is_active = 1, the same filter the paging query applies, so it gives the
   * total that selectStationsPage pages through.
   */
  public fun getActiveStationsCount(): Query<Long> = Query(541550909, arrayOf("station"), driver,
      "RadioFlowDatabase.sq", "getActiveStationsCount", """
  |SELECT COUNT(*)
  |FROM station
  |WHERE is_active = 1
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns one page of active stations ordered by clickcount descending. value is the page size
   * bound to LIMIT, and value_ is the number of rows skipped through OFFSET. With value 20 and
   * value_ 40 the result is ranks 41 to 60. Rows with equal clickcount have no further sort key,
   * so their order across page boundaries is not fixed. NULL clickcounts sort last under DESC in
   * SQLite.
   */
  public fun <T : Any> selectStationsPage(
    value: Long,
    value_: Long,
    mapper: (
      stationuuid: String,
      changeuuid: String?,
      serveruuid: String?,
      name: String?,
      url: String?,
      url_resolved: String?,
      homepage: String?,
      favicon: String?,
      tags: String?,
      country: String?,
      countrycode: String?,
      iso_3166_2: String?,
      state: String?,
      language: String?,
      languagecodes: String?,
      votes: Long?,
      lastchangetime: String?,
      lastchangetime_iso8601: String?,
      codec: String?,
      bitrate: Long?,
      hls: Long?,
      lastcheckok: Long?,
      lastchecktime: String?,
      lastchecktime_iso8601: String?,
      lastcheckoktime: String?,
      lastcheckoktime_iso8601: String?,
      lastlocalchecktime: String?,
      lastlocalchecktime_iso8601: String?,
      clicktimestamp: String?,
      clicktimestamp_iso8601: String?,
      clickcount: Long?,
      clicktrend: Long?,
      ssl_error: Long?,
      geo_lat: Double?,
      geo_long: Double?,
      has_extended_info: Long,
      is_favorite: Long,
      is_active: Long,
      last_sync_id: String?,
      missed_sync_count: Long,
      created_at: Long,
      updated_at: Long,
    ) -> T,
  ): Query<T> = SelectStationsPageQuery(value, value_) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getLong(39)!!,
      cursor.getLong(40)!!,
      cursor.getLong(41)!!
    )
  }

  /**
   * Station-typed overload; the two Long arguments pass through in the same order, limit then
   * offset.
   */
  public fun selectStationsPage(value_: Long, value__: Long): Query<Station> = selectStationsPage(
      value_, value__, ::Station)

  /**
   * Returns the raw tags string of each active station whose tags is neither NULL nor empty, one
   * element per station with duplicates kept. Splitting the comma-separated lists and collecting
   * distinct tags is left to the caller. The WHERE clause rules out NULL, which is why !! is used.
   */
  public fun selectAllTags(): Query<String> = Query(-1490506923, arrayOf("station"), driver,
      "RadioFlowDatabase.sq", "selectAllTags", """
  |SELECT tags
  |FROM station
  |WHERE is_active = 1
  |  AND tags IS NOT NULL
  |  AND tags != ''
  """.trimMargin()) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Pages through active stations that carry one exact tag, ranked by clickcount like
   * selectStationsPage. value is the tag, value_ the limit and value__ the offset. Unlike the
   * other station mappers, tags is typed non-null and read with !!, because the WHERE clause
   * excludes NULL tags.
   */
  public fun <T : Any> selectStationsByTag(
    value: String?,
    value_: Long,
    value__: Long,
    mapper: (
      stationuuid: String,
      changeuuid: String?,
      serveruuid: String?,
      name: String?,
      url: String?,
      url_resolved: String?,
      homepage: String?,
      favicon: String?,
      tags: String,
      country: String?,
      countrycode: String?,
      iso_3166_2: String?,
      state: String?,
      language: String?,
      languagecodes: String?,
      votes: Long?,
      lastchangetime: String?,
      lastchangetime_iso8601: String?,
      codec: String?,
      bitrate: Long?,
      hls: Long?,
      lastcheckok: Long?,
      lastchecktime: String?,
      lastchecktime_iso8601: String?,
      lastcheckoktime: String?,
      lastcheckoktime_iso8601: String?,
      lastlocalchecktime: String?,
      lastlocalchecktime_iso8601: String?,
      clicktimestamp: String?,
      clicktimestamp_iso8601: String?,
      clickcount: Long?,
      clicktrend: Long?,
      ssl_error: Long?,
      geo_lat: Double?,
      geo_long: Double?,
      has_extended_info: Long,
      is_favorite: Long,
      is_active: Long,
      last_sync_id: String?,
      missed_sync_count: Long,
      created_at: Long,
      updated_at: Long,
    ) -> T,
  ): Query<T> = SelectStationsByTagQuery(value, value_, value__) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getLong(39)!!,
      cursor.getLong(40)!!,
      cursor.getLong(41)!!
    )
  }

  /**
   * Maps rows to SelectStationsByTag, whose tags argument is non-null, instead of Station.
   */
  public fun selectStationsByTag(
    value_: String?,
    value__: Long,
    value___: Long,
  ): Query<SelectStationsByTag> = selectStationsByTag(value_, value__, value___,
      ::SelectStationsByTag)

  /**
   * Counts the rows selectStationsByTag can return for the same tag, ignoring limit and offset, so
   * the two together give paging totals. A null tag makes the LIKE pattern NULL, which matches
   * nothing, so the count is 0.
   */
  public fun countStationsByTag(value: String?): Query<Long> = CountStationsByTagQuery(value) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inserts one full station row, with the 42 arguments bound in the column order of the INSERT
   * list. It is a plain INSERT with no conflict clause, so a row that breaks a uniqueness
   * constraint on the table makes the driver throw instead of replacing data. The returned
   * QueryResult carries the affected row count.
   */
  public fun insertStation(
    stationuuid: String,
    changeuuid: String?,
    serveruuid: String?,
    name: String?,
    url: String?,
    url_resolved: String?,
    homepage: String?,
    favicon: String?,
    tags: String?,
    country: String?,
    countrycode: String?,
    iso_3166_2: String?,
    state: String?,
    language: String?,
    languagecodes: String?,
    votes: Long?,
    lastchangetime: String?,
    lastchangetime_iso8601: String?,
    codec: String?,
    bitrate: Long?,
    hls: Long?,
    lastcheckok: Long?,
    lastchecktime: String?,
    lastchecktime_iso8601: String?,
    lastcheckoktime: String?,
    lastcheckoktime_iso8601: String?,
    lastlocalchecktime: String?,
    lastlocalchecktime_iso8601: String?,
    clicktimestamp: String?,
    clicktimestamp_iso8601: String?,
    clickcount: Long?,
    clicktrend: Long?,
    ssl_error: Long?,
    geo_lat: Double?,
    geo_long: Double?,
    has_extended_info: Long,
    is_favorite: Long,
    is_active: Long,
    last_sync_id: String?,
    missed_sync_count: Long,
    created_at: Long,
    updated_at: Long,
  ): QueryResult<Long> {
    // This integer keys the statement in the driver and is reused in notifyQueries below. The
    // final 42 is the placeholder count and must equal the number of bind calls.
    val result = driver.execute(584529618, """
        |INSERT INTO station (
        |    stationuuid,
        |    changeuuid,
        |    serveruuid,
        |    name,
        |    url,
        |    url_resolved,
        |    homepage,
        |    favicon,
        |    tags,
        |    country,
        |    countrycode,
        |    iso_3166_2,
        |    state,
        |    language,
        |    languagecodes,
        |    votes,
        |    lastchangetime,
        |    lastchangetime_iso8601,
        |    codec,
        |    bitrate,
        |    hls,
        |    lastcheckok,
        |    lastchecktime,
        |    lastchecktime_iso8601,
        |    lastcheckoktime,
        |    lastcheckoktime_iso8601,
        |    lastlocalchecktime,
        |    lastlocalchecktime_iso8601,
        |    clicktimestamp,
        |    clicktimestamp_iso8601,
        |    clickcount,
        |    clicktrend,
        |    ssl_error,
        |    geo_lat,
        |    geo_long,
        |    has_extended_info,
        |    is_favorite,
        |    is_active,
        |    last_sync_id,
        |    missed_sync_count,
        |    created_at,
        |    updated_at
        |)
        |VALUES (
        |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
        |)
        """.trimMargin(), 42) {
          // Bind indexes are zero-based and follow the placeholders left to right; a null argument
          // binds SQL NULL.
          bindString(0, stationuuid)
          bindString(1, changeuuid)
          bindString(2, serveruuid)
          bindString(3, name)
          bindString(4, url)
          bindString(5, url_resolved)
          bindString(6, homepage)
          bindString(7, favicon)
          bindString(8, tags)
          bindString(9, country)
          bindString(10, countrycode)
          bindString(11, iso_3166_2)
          bindString(12, state)
          bindString(13, language)
          bindString(14, languagecodes)
          bindLong(15, votes)
          bindString(16, lastchangetime)
          bindString(17, lastchangetime_iso8601)
          bindString(18, codec)
          bindLong(19, bitrate)
          bindLong(20, hls)
          bindLong(21, lastcheckok)
          bindString(22, lastchecktime)
          bindString(23, lastchecktime_iso8601)
          bindString(24, lastcheckoktime)
          bindString(25, lastcheckoktime_iso8601)
          bindString(26, lastlocalchecktime)
          bindString(27, lastlocalchecktime_iso8601)
          bindString(28, clicktimestamp)
          bindString(29, clicktimestamp_iso8601)
          bindLong(30, clickcount)
          bindLong(31, clicktrend)
          bindLong(32, ssl_error)
          bindDouble(33, geo_lat)
          bindDouble(34, geo_long)
          bindLong(35, has_extended_info)
          bindLong(36, is_favorite)
          bindLong(37, is_active)
          bindString(38, last_sync_id)
          bindLong(39, missed_sync_count)
          bindLong(40, created_at)
          bindLong(41, updated_at)
        }
    // Emitting "station" marks every query listening on that table as changed; without it, live
    // queries such as selectAll would keep showing old rows.
    notifyQueries(584529618) { emit ->
      emit("station")
    }
    return result
  }

  /**
   * Overwrites the columns of the one station found by stationuuid. is_favorite and created_at are
   * left out of the SET list, so they keep whatever they already hold. If no row has that uuid,
   * nothing is written, no row is inserted, and the returned count is 0.
   */
  public fun updateStation(
    changeuuid: String?,
    serveruuid: String?,
    name: String?,
    url: String?,
    url_resolved: String?,
    homepage: String?,
    favicon: String?,
    tags: String?,
    country: String?,
    countrycode: String?,
    iso_3166_2: String?,
    state: String?,
    language: String?,
    languagecodes: String?,
    votes: Long?,
    lastchangetime: String?,
    lastchangetime_iso8601: String?,
    codec: String?,
    bitrate: Long?,
    hls: Long?,
    lastcheckok: Long?,
    lastchecktime: String?,
    lastchecktime_iso8601: String?,
    lastcheckoktime: String?,
    lastcheckoktime_iso8601: String?,
    lastlocalchecktime: String?,
    lastlocalchecktime_iso8601: String?,
    clicktimestamp: String?,
    clicktimestamp_iso8601: String?,
    clickcount: Long?,
    clicktrend: Long?,
    ssl_error: Long?,
    geo_lat: Double?,
    geo_long: Double?,
    has_extended_info: Long,
    is_active: Long,
    last_sync_id: String?,
    missed_sync_count: Long,
    updated_at: Long,
    stationuuid: String,
  ): QueryResult<Long> {
    // There are 40 placeholders: 39 in SET plus the uuid in WHERE.
    val result = driver.execute(-399913278, """
        |UPDATE station
        |SET
        |    changeuuid = ?,
        |    serveruuid = ?,
        |    name = ?,
        |    url = ?,
        |    url_resolved = ?,
        |    homepage = ?,
        |    favicon = ?,
        |    tags = ?,
        |    country = ?,
        |    countrycode = ?,
        |    iso_3166_2 = ?,
        |    state = ?,
        |    language = ?,
        |    languagecodes = ?,
        |    votes = ?,
        |    lastchangetime = ?,
        |    lastchangetime_iso8601 = ?,
        |    codec = ?,
        |    bitrate = ?,
        |    hls = ?,
        |    lastcheckok = ?,
        |    lastchecktime = ?,
        |    lastchecktime_iso8601 = ?,
        |    lastcheckoktime = ?,
        |    lastcheckoktime_iso8601 = ?,
        |    lastlocalchecktime = ?,
        |    lastlocalchecktime_iso8601 = ?,
        |    clicktimestamp = ?,
        |    clicktimestamp_iso8601 = ?,
        |    clickcount = ?,
        |    clicktrend = ?,
        |    ssl_error = ?,
        |    geo_lat = ?,
        |    geo_long = ?,
        |    has_extended_info = ?,
        |    is_active = ?,
        |    last_sync_id = ?,
        |    missed_sync_count = ?,
        |    updated_at = ?
        |WHERE stationuuid = ?
        """.trimMargin(), 40) {
          bindString(0, changeuuid)
          bindString(1, serveruuid)
          bindString(2, name)
          bindString(3, url)
          bindString(4, url_resolved)
          bindString(5, homepage)
          bindString(6, favicon)
          bindString(7, tags)
          bindString(8, country)
          bindString(9, countrycode)
          bindString(10, iso_3166_2)
          bindString(11, state)
          bindString(12, language)
          bindString(13, languagecodes)
          bindLong(14, votes)
          bindString(15, lastchangetime)
          bindString(16, lastchangetime_iso8601)
          bindString(17, codec)
          bindLong(18, bitrate)
          bindLong(19, hls)
          bindLong(20, lastcheckok)
          bindString(21, lastchecktime)
          bindString(22, lastchecktime_iso8601)
          bindString(23, lastcheckoktime)
          bindString(24, lastcheckoktime_iso8601)
          bindString(25, lastlocalchecktime)
          bindString(26, lastlocalchecktime_iso8601)
          bindString(27, clicktimestamp)
          bindString(28, clicktimestamp_iso8601)
          bindLong(29, clickcount)
          bindLong(30, clicktrend)
          bindLong(31, ssl_error)
          bindDouble(32, geo_lat)
          bindDouble(33, geo_long)
          bindLong(34, has_extended_info)
          bindLong(35, is_active)
          bindString(36, last_sync_id)
          bindLong(37, missed_sync_count)
          bindLong(38, updated_at)
          // stationuuid binds last, at index 39, because its placeholder sits in the WHERE clause
          // after all SET placeholders; it is also the method's last parameter for the same
          // reason.
          bindString(39, stationuuid)
        }
    notifyQueries(-399913278) { emit ->
      emit("station")
    }
    return result
  }

  /**
   * Stores a value under a key with INSERT OR REPLACE. When the insert collides with a unique or
   * primary key constraint on sync_state, SQLite deletes the old row and writes the new one
   * instead of failing. A null value_ is stored as NULL.
   */
  public fun setSyncState(key: String, value_: String?): QueryResult<Long> {
    val result = driver.execute(-1482820867, """
    |INSERT OR REPLACE INTO sync_state(key, value)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(0, key)
      bindString(1, value_)
    }
    // Emits "sync_state", the table GetSyncStateQuery listens on, so an observed getSyncState
    // re-runs and sees the new value.
    notifyQueries(-1482820867) { emit ->
      emit("sync_state")
    }
    return result
  }

  /**
   * Plain INSERT variant: if the key collides with a uniqueness constraint, the driver throws
   * rather than overwriting, in contrast with setSyncState.
   */
  public fun insertSyncState(key: String, value_: String?): QueryResult<Long> {
    val result = driver.execute(1657104596, """
    |INSERT INTO sync_state(key, value)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(0, key)
      bindString(1, value_)
    }
    notifyQueries(1657104596) { emit ->
      emit("sync_state")
    }
    return result
  }

  /**
   * Removes the row for key. A missing key deletes nothing and yields a count of 0, and afterwards
   * getSyncState for that key returns no row.
   */
  public fun deleteSyncState(key: String): QueryResult<Long> {
    val result = driver.execute(76994082, """
    |DELETE FROM sync_state
    |WHERE key = ?
    """.trimMargin(), 1) {
      bindString(0, key)
    }
    notifyQueries(76994082) { emit ->
      emit("sync_state")
    }
    return result
  }

  /**
   * Stamps one station as seen in the sync named by last_sync_id: it becomes active again, and its
   * missed_sync_count resets to 0 however many syncs it had missed. Running this for each station
   * present in a sync before deactivateStationsNotInSync with the same id keeps those stations
   * active through that call.
   */
  public fun markStationSynced(
    last_sync_id: String?,
    updated_at: Long,
    stationuuid: String,
  ): QueryResult<Long> {
    val result = driver.execute(1515819032, """
        |UPDATE station
        |SET
        |    last_sync_id = ?,
        |    is_active = 1,
        |    missed_sync_count = 0,
        |    updated_at = ?
        |WHERE stationuuid = ?
        """.trimMargin(), 3) {
          // Bind order follows the placeholders: sync id and timestamp from SET, then the uuid
          // from WHERE.
          bindString(0, last_sync_id)
          bindLong(1, updated_at)
          bindString(2, stationuuid)
        }
    notifyQueries(1515819032) { emit ->
      emit("station")
    }
    return result
  }

  /**
   * Deactivates each station not stamped with last_sync_id, adds one to its missed_sync_count and
   * sets updated_at. With id "s2", rows holding "s2" are untouched, while rows holding "s1" or
   * NULL get is_active 0, and a count of 2 becomes 3. With a null id, the condition reads
   * last_sync_id IS NULL OR last_sync_id IS NOT NULL, which every row satisfies, so every station
   * is deactivated. Rows already inactive still have their count raised on each call.
   */
  public fun deactivateStationsNotInSync(updated_at: Long, last_sync_id: String?): QueryResult<Long> {
    // A null sync id has to be compared with IS NOT, since != never matches NULL
    val syncIdOperator = if (last_sync_id == null) "IS NOT" else "!="
    // The identifier is null because the SQL text varies with syncIdOperator, so one cache key
    // cannot stand for both forms. The interpolated operator is one of two fixed strings, and the
    // id itself is still bound as a parameter.
    val result = driver.execute(null, """
        |UPDATE station
        |SET
        |    is_active = 0,
        |    missed_sync_count = missed_sync_count + 1,
        |    updated_at = ?
        |WHERE
        |    last_sync_id IS NULL
        |    OR last_sync_id $syncIdOperator ?
        """.trimMargin(), 2) {
          bindLong(0, updated_at)
          // A null last_sync_id binds SQL NULL here, which is why the operator above switches to
          // IS NOT in that case.
          bindString(1, last_sync_id)
        }
    // notifyQueries gets a fixed Int id even though execute above ran without one; listeners are
    // reached through the "station" name emitted below.
    notifyQueries(1396224855) { emit ->
      emit("station")
    }
    return result
  }

  /**
   * Live query behind selectAll; value is kept so that each re-execution after a station change
   * binds the same limit again.
   */
  private inner class SelectAllQuery<out T : Any>(
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens to the station table only, so writes to sync_state never re-run this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("station", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("station", listener = listener)
    }

    /**
     * Runs the SELECT each time results are requested. The explicit column list fixes the
     * positions the mapper lambdas read, and the trailing 1 is the parameter count, matching the
     * single bind.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2086072604, """
    |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
    |FROM station
    |WHERE is_active = 1
    |ORDER BY clickcount DESC
    |LIMIT ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, value)
    }

    /**
     * Name shown when the query is printed: the .sq file name, then the query label.
     */
    override fun toString(): String = "RadioFlowDatabase.sq:selectAll"
  }

  /**
   * Backs selectStationById and holds the uuid to rebind on each run.
   */
  private inner class SelectStationByIdQuery<out T : Any>(
    public val stationuuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("station", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("station", listener = listener)
    }

    /**
     * Filters only on stationuuid, so this is the one station read without an is_active condition.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1378884703, """
    |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
    |FROM station
    |WHERE stationuuid = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, stationuuid)
    }

    override fun toString(): String = "RadioFlowDatabase.sq:selectStationById"
  }

  /**
   * Backs getSyncState and listens on sync_state, the table written by setSyncState,
   * insertSyncState and deleteSyncState.
   */
  private inner class GetSyncStateQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("sync_state", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("sync_state", listener = listener)
    }

    /**
     * Selects only the value column, so the key itself is not returned to the mapper.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1263153801, """
    |SELECT value
    |FROM sync_state
    |WHERE key = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, key)
    }

    override fun toString(): String = "RadioFlowDatabase.sq:getSyncState"
  }

  /**
   * Backs selectStationsPage; value and value_ are the limit and offset.
   */
  private inner class SelectStationsPageQuery<out T : Any>(
    public val value: Long,
    public val value_: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("station", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("station", listener = listener)
    }

    /**
     * Same column list and ordering as SelectAllQuery, with OFFSET added so that equal-sized pages
     * do not overlap as long as no writes land between fetches.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(248301523, """
    |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
    |FROM station
    |WHERE is_active = 1
    |ORDER BY clickcount DESC
    |LIMIT ? OFFSET ?
    """.trimMargin(), mapper, 2) {
      // Limit binds first and offset second, matching the order of the placeholders in LIMIT ?
      // OFFSET ?.
      bindLong(0, value)
      bindLong(1, value_)
    }

    override fun toString(): String = "RadioFlowDatabase.sq:selectStationsPage"
  }

  /**
   * Backs selectStationsByTag; value is the tag, and value_ and value__ are the limit and offset.
   */
  private inner class SelectStationsByTagQuery<out T : Any>(
    public val value: String?,
    public val value_: Long,
    public val value__: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("station", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("station", listener = listener)
    }

    /**
     * Wrapping both the stored list and the argument in commas makes the match whole-tag. Tags
     * "Jazz,Smooth Jazz" become ",jazz,smooth jazz,", so tag "jazz" matches through ",jazz," while
     * "azz" does not. Both sides pass through lower, so case is ignored. A stored list with spaces
     * after commas, such as "jazz, rock", does not match "rock". Any % or _ in the argument acts
     * as a LIKE wildcard.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-904819969, """
    |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
    |FROM station
    |WHERE is_active = 1
    |  AND tags IS NOT NULL
    |  AND (
    |      ',' || lower(tags) || ','
    |  ) LIKE '%,' || lower(?) || ',%'
    |ORDER BY clickcount DESC
    |LIMIT ? OFFSET ?
    """.trimMargin(), mapper, 3) {
      // A null tag leaves the pattern NULL, so LIKE yields NULL and no rows are returned.
      bindString(0, value)
      bindLong(1, value_)
      bindLong(2, value__)
    }

    override fun toString(): String = "RadioFlowDatabase.sq:selectStationsByTag"
  }

  /**
   * Backs countStationsByTag and repeats the filter text of SelectStationsByTagQuery; the two must
   * be edited together for counts and pages to agree.
   */
  private inner class CountStationsByTagQuery<out T : Any>(
    public val value: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("station", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("station", listener = listener)
    }

    /**
     * Has no ORDER BY, LIMIT or OFFSET, since only the total number of matching rows is read.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(934810686, """
    |SELECT COUNT(*)
    |FROM station
    |WHERE is_active = 1
    |  AND tags IS NOT NULL
    |  AND (
    |      ',' || lower(tags) || ','
    |  ) LIKE '%,' || lower(?) || ',%'
    """.trimMargin(), mapper, 1) {
      bindString(0, value)
    }

    override fun toString(): String = "RadioFlowDatabase.sq:countStationsByTag"
  }
}
