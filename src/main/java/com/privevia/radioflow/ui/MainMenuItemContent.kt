/*
 * Renders one lazy-grid cell of the main menu by index. It picks the item, routes the shared
 * counters and sync state only to the card they belong to, and builds its click handler. Counters
 * and callbacks are fixed at construction, so a new instance is needed when they change.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.privevia.radioflow.model.MainScreenButton

/**
 * Контент ячейки сетки главного меню: карточка пункта со счётчиками
 * и запомненным через [remember] обработчиком нажатия.
 */
class MainMenuItemContent(
    private val items: List<MainMenuItem>,
    private val stationsCount: Long,
    private val favoriteStationsCount: Int,
    private val isSyncing: Boolean,
    private val syncProgress: Int,
    private val syncTotal: Int,
    private val onStationsClick: () -> Unit,
    private val onGenresClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onFavoritesClick: () -> Unit,
    private val onHistoryClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index comes from the grid and must be within items, or get throws.
        val item = items[index]
        MainMenuCard(
            item = item,
            stationsCount = stationsCount.takeIf { item.screen == MainScreenButton.STATIONS },
            favoriteStationsCount = favoriteStationsCount.takeIf { item.screen == MainScreenButton.FAVORITES },
            isSyncing = isSyncing && item.screen == MainScreenButton.STATIONS,
            syncProgress = syncProgress.takeIf { item.screen == MainScreenButton.STATIONS } ?: 0,
            syncTotal = syncTotal.takeIf { item.screen == MainScreenButton.STATIONS } ?: 0,
            onClick = remember(
                item,
                onStationsClick,
                onGenresClick,
                onSearchClick,
                onFavoritesClick,
                onHistoryClick,
                onSettingsClick,
            ) {
                MainMenuItemClick(
                    item = item,
                    onStationsClick = onStationsClick,
                    onGenresClick = onGenresClick,
                    onSearchClick = onSearchClick,
                    onFavoritesClick = onFavoritesClick,
                    onHistoryClick = onHistoryClick,
                    onSettingsClick = onSettingsClick,
                )
            },
        )
    }
}
