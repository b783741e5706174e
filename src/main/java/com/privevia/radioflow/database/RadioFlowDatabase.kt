package com.privevia.radioflow.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.privevia.radioflow.database.shared.schema
import com.privevia.radioflow.database.shared.newInstance

public interface RadioFlowDatabase : Transacter {
  public val radioFlowDatabaseQueries: RadioFlowDatabaseQueries

  public val appSettingsQueries: AppSettingsQueries

  public companion object {
    /**
     * This is a getter, so each access reads the schema property again instead of keeping one
     * reference.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = RadioFlowDatabase::class.schema

    /**
     * This lets callers write RadioFlowDatabase(driver), with newInstance supplying the
     * implementation.
     */
    public operator fun invoke(driver: SqlDriver): RadioFlowDatabase =
        RadioFlowDatabase::class.newInstance(driver)
  }
}
