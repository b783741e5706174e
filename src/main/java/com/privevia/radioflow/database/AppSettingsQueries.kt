/*
 * Reads, upserts and deletes string rows of the app_settings table through the driver. Each writer
 * runs its statement, then calls notifyQueries with the table name, so getSetting queries holding
 * a listener on app_settings are told to re-run. GetSettingQuery registers those listeners and
 * binds its key only when executed.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class AppSettingsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun getSetting(key: String): Query<String> = GetSettingQuery(key) { cursor ->
    cursor.getString(0)!!
  }

  public fun setSetting(key: String, value_: String): QueryResult<Long> {
    // INSERT OR REPLACE replaces an existing row only when the new one breaks a unique constraint,
    // such as one on key.
    val result = driver.execute(328102551, """
        |INSERT OR REPLACE INTO app_settings(key, value)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(0, key)
          bindString(1, value_)
        }
    notifyQueries(328102551) { emit ->
      emit("app_settings")
    }
    return result
  }

  public fun deleteSetting(key: String): QueryResult<Long> {
    val result = driver.execute(466343548, """
        |DELETE FROM app_settings
        |WHERE key = ?
        """.trimMargin(), 1) {
          bindString(0, key)
        }
    notifyQueries(466343548) { emit ->
      emit("app_settings")
    }
    return result
  }

  private inner class GetSettingQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("app_settings", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("app_settings", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1608702685,
      sql = """
          |SELECT value
          |FROM app_settings
          |WHERE key = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, key)
    }

    override fun toString(): String = "AppSettings.sq:getSetting"
  }
}
