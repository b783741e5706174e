/*
 * Holds the stations screen's icon slots and its list loading row as composable lambdas stored in
 * one object, so each lambda is created once, when the object is first used, and the same instance
 * is shared by every call site. The icons wrap Material vectors, with Russian content descriptions
 * read by screen readers.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object StationsScreenSingletons {
    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад"
        )
    }

    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Поиск"
        )
    }

    /**
     * Uses the same vector as retryIcon; only the spoken description differs.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Обновить"
        )
    }

    // Loading indicator shown as a list item
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(
        16.dp
    ),
        contentAlignment = Alignment.Center,
            content = {
                CircularProgressIndicator(modifier = Modifier.size(28.dp))
            })
    }

    /**
     * Kept apart from refreshIcon so accessibility services announce retrying instead of
     * refreshing.
     */
    internal val retryIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Повторить"
        )
    }
}
