package com.privevia.radioflow.database

import android.app.Application

/**
 * Holds the Application given to init; reading application before init throws
 * UninitializedPropertyAccessException.
 */
object ApplicationProvider {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
