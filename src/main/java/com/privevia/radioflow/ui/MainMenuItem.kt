/*
 * Pairs a title and icon with the MainScreenButton it opens.
 */
package com.privevia.radioflow.ui

import androidx.compose.ui.graphics.vector.ImageVector
import com.privevia.radioflow.model.MainScreenButton

data class MainMenuItem(
    val title: String,
    val icon: ImageVector,
    val screen: MainScreenButton
)
