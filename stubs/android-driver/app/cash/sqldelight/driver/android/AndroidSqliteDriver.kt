// Stand-in for app.cash.sqldelight:android-driver, which no registry here serves: the same constructor,
// handing on to the served sqlite-driver (JdbcSqliteDriver) on the file context.getDatabasePath(name).
package app.cash.sqldelight.driver.android

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.util.Properties

/** JVM stand-in for sqldelight's android-driver (not served here): same constructor, backed by sqlite-jdbc.
 *  JdbcSqliteDriver(url, props, schema) creates the schema or migrates it, tracked in PRAGMA user_version. */
class AndroidSqliteDriver private constructor(driver: SqlDriver) : SqlDriver by driver {
    constructor(schema: SqlSchema<QueryResult.Value<Unit>>, context: Context, name: String? = null) : this(JdbcSqliteDriver(
        if (name == null) JdbcSqliteDriver.IN_MEMORY
        else "jdbc:sqlite:" + context.getDatabasePath(name).apply { parentFile?.mkdirs() }.path,
        Properties(), schema))
    // DriverManager is shared by all Robolectric sandboxes; register this class loader's org.sqlite.JDBC first
    private companion object { init { Class.forName("org.sqlite.JDBC") } }
}
