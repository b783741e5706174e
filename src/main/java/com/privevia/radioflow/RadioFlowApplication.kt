package com.privevia.radioflow

import android.app.Application
import com.privevia.radioflow.database.ApplicationProvider
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory

class RadioFlowApplication : Application() {
    /**
     * One database, and so one driver, for the whole process; every MainActivity instance uses it.
     */
    val database by lazy { Database(DatabaseDriverFactory()) }

    /**
     * Runs before any activity starts, so MainActivity can rely on ApplicationProvider.
     */
    override fun onCreate() {
        super.onCreate()
        // Инициализируем наш ApplicationProvider сразу при старте приложения
        ApplicationProvider.init(this)
    }
}
