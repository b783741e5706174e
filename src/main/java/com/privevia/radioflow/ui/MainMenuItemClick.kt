/*
 * Holds one menu item and all six section callbacks. When invoked, it runs the single callback
 * that matches the item's screen. Because it is a class, it can be remembered as one click
 * handler.
 */
package com.privevia.radioflow.ui

import com.privevia.radioflow.model.MainScreenButton

/** Обработчик нажатия на пункт главного меню: вызывает колбэк раздела, заданного в [MainMenuItem.screen]. */
internal class MainMenuItemClick(
    private val item: MainMenuItem,
    private val onStationsClick: () -> Unit,
    private val onGenresClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onFavoritesClick: () -> Unit,
    private val onHistoryClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The screen is read at click time, so each press runs only the callback for that value
        // and none of the others.
        when (item.screen) {
            MainScreenButton.STATIONS -> onStationsClick()
            MainScreenButton.GENRES -> onGenresClick()
            MainScreenButton.SEARCH -> onSearchClick()
            MainScreenButton.FAVORITES -> onFavoritesClick()
            MainScreenButton.HISTORY -> onHistoryClick()
            MainScreenButton.SETTINGS -> onSettingsClick()
        }
    }
}
