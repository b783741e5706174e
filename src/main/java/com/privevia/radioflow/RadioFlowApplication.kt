package com.privevia.radioflow

import android.app.Application
import com.privevia.radioflow.database.ApplicationProvider

class RadioFlowApplication : Application() {
    /**
     * Runs before any activity starts, so MainActivity can rely on ApplicationProvider.
     */
    override fun onCreate() {
        super.onCreate()
        // Инициализируем наш ApplicationProvider сразу при старте приложения
        ApplicationProvider.init(this)
    }
}
