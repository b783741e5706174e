package com.privevia.radioflow.database

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

/**
 * Creates an Android SQLite driver for radioflow.db using RadioFlowDatabase.Schema;
 * ApplicationProvider.init must run first because the context comes from it.
 */
class DatabaseDriverFactory() {
    fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(
            schema = RadioFlowDatabase.Schema,
            context = ApplicationProvider.application,
            name = "radioflow.db" // Имя файла базы данных
        )
    }
}
