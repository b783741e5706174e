/*
 * Six main-screen button identifiers; ordinals run from 0 (STATIONS) to 5 (SETTINGS).
 */
package com.privevia.radioflow.model

enum class MainScreenButton {
    STATIONS,
    GENRES,
    SEARCH,
    FAVORITES,
    HISTORY,
    SETTINGS
}
