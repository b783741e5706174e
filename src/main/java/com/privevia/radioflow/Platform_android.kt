package com.privevia.radioflow

import android.os.Build

/**
 * Android's Platform; every call creates a new instance.
 */
fun getPlatform(): Platform = AndroidPlatform()

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
