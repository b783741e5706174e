/*
 * Maps each RadioSkin value to a fixed Material 3 color scheme and applies it through
 * MaterialTheme around the given composable content. Each scheme sets only primary, secondary,
 * background, surface and surfaceVariant, and the other roles keep the defaults of
 * lightColorScheme or darkColorScheme. The schemes are top-level vals built once, so every lookup
 * returns the same instance.
 */
package com.privevia.radioflow.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.privevia.radioflow.model.RadioSkin

private val ClassicColors = lightColorScheme(
    primary = Color(0xFF6750A4),
    secondary = Color(0xFF625B71),
    background = Color(0xFFFFFBFE),
    surface = Color(0xFFFFFBFE),
    surfaceVariant = Color(0xFFE7E0EC)
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFD0BCFF),
    secondary = Color(0xFFCCC2DC),
    background = Color(0xFF141218),
    surface = Color(0xFF211F26),
    surfaceVariant = Color(0xFF49454F)
)

// AMOLED skin: pure black background
private val AmoledColors = darkColorScheme(
    primary = Color.White,
    secondary = Color(0xFFBDBDBD),
    background = Color.Black,
    surface = Color(0xFF080808),
    surfaceVariant = Color(0xFF181818)
)

private val OceanColors = darkColorScheme(
    primary = Color(0xFF4DD0E1),
    secondary = Color(0xFF80CBC4),
    background = Color(0xFF071A21),
    surface = Color(0xFF0D2730),
    surfaceVariant = Color(0xFF16404B)
)

private val NeonColors = darkColorScheme(
    primary = Color(0xFFFF00E5),
    secondary = Color(0xFF00E5FF),
    background = Color(0xFF09000D),
    surface = Color(0xFF15001D),
    surfaceVariant = Color(0xFF2A0038)
)

/**
 * Retro is built with lightColorScheme, so roles it leaves unset, such as onBackground, take
 * light-theme defaults even though it is a tinted skin.
 */
private val RetroColors = lightColorScheme(
    primary = Color(0xFFB04A2F),
    secondary = Color(0xFF6B705C),
    background = Color(0xFFF2E8CF),
    surface = Color(0xFFFFF8E7),
    surfaceVariant = Color(0xFFDDB892)
)

/**
 * The when has no else branch, so a new RadioSkin value must be given a scheme here before this
 * compiles.
 */
fun RadioSkin.colorScheme(): ColorScheme = when (this) {
    RadioSkin.DEFAULT -> ClassicColors
    RadioSkin.DARK -> DarkColors
    RadioSkin.AMOLED -> AmoledColors
    RadioSkin.OCEAN -> OceanColors
    RadioSkin.NEON -> NeonColors
    RadioSkin.RETRO -> RetroColors
}

/**
 * With no skin passed, ClassicColors is used; typography and shapes stay at MaterialTheme
 * defaults.
 */
@Composable
fun RadioFlowTheme(
    skin: RadioSkin = RadioSkin.DEFAULT,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = skin.colorScheme(),
        content = content
    )
}
