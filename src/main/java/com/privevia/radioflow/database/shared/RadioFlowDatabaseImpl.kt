/*
 * Creates and upgrades the SQLite schema through a SqlDriver, and exposes query objects that share
 * that same driver. Schema.create builds all three tables and the station indexes in one pass for
 * a new database. Schema.migrate instead moves an existing database from oldVersion to newVersion,
 * running each AfterVersion callback between migration steps. The implementation class is private,
 * so the two KClass<RadioFlowDatabase> extensions are the only way to get the schema or build an
 * instance.
 */
package com.privevia.radioflow.database.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.privevia.radioflow.database.AppSettingsQueries
import com.privevia.radioflow.database.RadioFlowDatabase
import com.privevia.radioflow.database.RadioFlowDatabaseQueries
import kotlin.reflect.KClass

/**
 * Transactions come from TransacterImpl over the same driver that the query objects below are
 * given.
 */
private class RadioFlowDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), RadioFlowDatabase {
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    /**
     * create builds this version's layout directly, so a new database needs no migration step.
     */
    override val version: Long
      get() = 3

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Unlike sync_state, this value column is NOT NULL, so every setting row must carry a value.
      driver.execute(null, """
          |CREATE TABLE app_settings (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Rows are keyed by stationuuid. Inserts must supply created_at and updated_at because
      // neither has a default, while is_active starts at 1, and is_favorite and missed_sync_count
      // start at 0.
      driver.execute(null, """
          |CREATE TABLE station (
          |stationuuid TEXT NOT NULL PRIMARY KEY,
          |changeuuid TEXT,
          |serveruuid TEXT,
          |
          |name TEXT,
          |url TEXT,
          |url_resolved TEXT,
          |homepage TEXT,
          |favicon TEXT,
          |
          |tags TEXT,
          |
          |country TEXT,
          |countrycode TEXT,
          |iso_3166_2 TEXT,
          |state TEXT,
          |
          |language TEXT,
          |languagecodes TEXT,
          |
          |votes INTEGER,
          |
          |lastchangetime TEXT,
          |lastchangetime_iso8601 TEXT,
          |
          |codec TEXT,
          |bitrate INTEGER,
          |hls INTEGER,
          |
          |lastcheckok INTEGER,
          |lastchecktime TEXT,
          |lastchecktime_iso8601 TEXT,
          |
          |lastcheckoktime TEXT,
          |lastcheckoktime_iso8601 TEXT,
          |
          |lastlocalchecktime TEXT,
          |lastlocalchecktime_iso8601 TEXT,
          |
          |clicktimestamp TEXT,
          |clicktimestamp_iso8601 TEXT,
          |
          |clickcount INTEGER,
          |clicktrend INTEGER,
          |
          |ssl_error INTEGER,
          |
          |geo_lat REAL,
          |geo_long REAL,
          |
          |has_extended_info INTEGER NOT NULL DEFAULT 0,
          |
          |-- RadioFlow
          |is_favorite INTEGER NOT NULL DEFAULT 0,
          |is_active INTEGER NOT NULL DEFAULT 1,
          |
          |last_sync_id TEXT,
          |missed_sync_count INTEGER NOT NULL DEFAULT 0,
          |
          |created_at INTEGER NOT NULL,
          |updated_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE sync_state (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    value TEXT
          |)
          """.trimMargin(), 0)
      // Each index covers a single station column.
      driver.execute(null, "CREATE INDEX station_name_index\nON station(name)", 0)
      driver.execute(null, "CREATE INDEX station_country_index\nON station(countrycode)", 0)
      driver.execute(null, "CREATE INDEX station_state_index\nON station(state)", 0)
      driver.execute(null, "CREATE INDEX station_codec_index\nON station(codec)", 0)
      driver.execute(null, "CREATE INDEX station_bitrate_index\nON station(bitrate)", 0)
      driver.execute(null, "CREATE INDEX station_active_index\nON station(is_active)", 0)
      driver.execute(null, "CREATE INDEX station_favorite_index\nON station(is_favorite)", 0)
      driver.execute(null,
          "CREATE INDEX station_clickcount_index\nON station(clickcount)", 0)
      driver.execute(null,
          "CREATE INDEX station_lastcheckok_index\nON station(lastcheckok)", 0)
      return QueryResult.Unit
    }

    /**
     * Splits the range into segments at each callback's afterVersion + 1, so a callback sees the
     * schema at the version just after its own.
     */
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      var lastVersion = oldVersion
      // Only callbacks with oldVersion <= afterVersion < newVersion apply, in ascending order. For
      // example, with old 1, new 3 and a callback at 2, this runs migrateInternal(1, 3), then the
      // callback block.
      callbacks.filter { oldVersion <= it.afterVersion && it.afterVersion < newVersion}.sortedBy { it.afterVersion }.forEach { callback ->
        migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        // Moving lastVersion forward makes the next segment start where this one ended, so no step
        // runs twice.
        lastVersion = callback.afterVersion + 1
      }
      // This covers the versions after the last callback, or the whole range when no callback
      // applies.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }

    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // The step from 2 to 3 runs whenever a segment spans that boundary: (1, 3) and (2, 3) run
      // it, but (3, 3) does not.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE app_settings (
            |    key TEXT NOT NULL PRIMARY KEY,
            |    value TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }
  }

  /**
   * Both query objects use the transacter's driver, so their statements can run inside this
   * instance's transactions.
   */
  public override val appSettingsQueries: AppSettingsQueries = AppSettingsQueries(driver)

  public override val radioFlowDatabaseQueries: RadioFlowDatabaseQueries =
      RadioFlowDatabaseQueries(driver)
}

/**
 * This gives callers the schema for create and migrate without exposing the private class.
 */
internal val KClass<RadioFlowDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RadioFlowDatabaseImpl.Schema

/**
 * Each call wraps the given driver in a new implementation instance.
 */
internal fun KClass<RadioFlowDatabase>.newInstance(driver: SqlDriver): RadioFlowDatabase =
    RadioFlowDatabaseImpl(driver)
