package com.privevia.radioflow

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import com.privevia.radioflow.database.RadioFlowDatabase
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseSchemaTest {
    /**
     * Rows are read until cursor.next() reports false. A NULL in the first column fails on !!, and
     * the query takes no parameters.
     */
    private fun SqlDriver.strings(sql: String): List<String> =
        executeQuery(null, sql, { cursor ->
            QueryResult.Value(buildList { while (cursor.next().value) add(cursor.getString(0)!!) })
        }, 0).value

    private fun SqlDriver.tables() = strings("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")

    /**
     * The version comes back as the string "3" because the helper reads every column with
     * getString.
     */
    @Test fun aNewDatabaseHasTheThreeTablesAtVersion3() {
        val driver = DatabaseDriverFactory().createDriver()
        assertEquals(listOf("app_settings", "station", "sync_state"), driver.tables())
        assertEquals(listOf("3"), driver.strings("PRAGMA user_version"))
    }

    @Test fun aVersion2DatabaseMigratesTo3AndKeepsItsRows() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A current-schema database is created at radioflow.db and then made to look like version
        // 2, by dropping app_settings and setting user_version to 2.
        val old = AndroidSqliteDriver(RadioFlowDatabase.Schema, app, "radioflow.db")
        old.execute(null, "DROP TABLE app_settings", 0)
        old.execute(null, "PRAGMA user_version = 2", 0)
        // This sync_state row is written before closing, so the test can check that the migration
        // keeps existing rows.
        RadioFlowDatabase(old).radioFlowDatabaseQueries.setSyncState("stations_sync_offset", "200")
        old.close()

        val database = Database(DatabaseDriverFactory())
        // The migrated file must have app_settings back, next to the original two tables.
        assertEquals(listOf("app_settings", "station", "sync_state"), DatabaseDriverFactory().createDriver().tables())
        assertEquals("200", StationDatabaseRepository(database).getSyncState("stations_sync_offset"))
        // An Int is saved and read back through the recreated table.
        SettingsRepository(database.database).set("volume", 5)
        assertEquals(5, SettingsRepository(database.database).get<Int>("volume"))
    }
}
