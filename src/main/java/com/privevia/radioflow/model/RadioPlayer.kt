package com.privevia.radioflow.model

import kotlinx.coroutines.flow.StateFlow

interface RadioPlayer {

    val state: StateFlow<RadioPlayerState>
    /**
     * Null until a station has played (and was kept in settings).
     */
    val lastStation: RadioStation?

    fun play(station: RadioStation)
    fun pause()
    fun stop()

    /** Воспроизводит последнюю станцию */
    fun playLast()

    companion object {
        const val LAST_STATION_KEY = "last_station"
    }
}
