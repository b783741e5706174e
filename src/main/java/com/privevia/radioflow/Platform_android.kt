package com.privevia.radioflow

/**
 * Android `actual` for the common declaration; every call creates a new instance.
 */
actual fun getPlatform(): Platform = AndroidPlatform()
