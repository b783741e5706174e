/*
 * Renders a collapsible tree of genres, starting from the children of the root genre named
 * "Music". Each row fetches its own children from the repository. A row with children toggles open
 * or closed on click, and a leaf row passes its genre to the callback. Open rows render their
 * children recursively one level deeper, indented 24 dp per level. genreIcon maps a lowercased
 * name to an optional icon shown beside the label.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Church
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

@Composable
fun GenreBrowserScreen(repository: GenreRepository, onGenreSelected: (Genre) -> Unit) {
    // The lookup is remembered without a key, so it runs once while the screen stays in
    // composition. The match is exact and case-sensitive, and if no root genre is named "Music"
    // the result is null.
    val musicGenre = remember { repository.getRootGenres().find { it.name == "Music" } }
    // Keyed on the found id, so children reload only if that genre changes. A null genre gives an
    // empty list, and the screen then shows nothing.
    val rootGenres = remember(musicGenre?.id) { musicGenre?.let { repository.getChildren(it.id) } ?: emptyList() }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Top-level entries start at level 0, so they get no indent and the titleMedium style.
        rootGenres.forEach { genre ->
            GenreBrowserItem(genre = genre, repository = repository, level = 0, onGenreSelected = onGenreSelected)
        }
    }
}

@Composable
private fun GenreBrowserItem(genre: Genre, repository: GenreRepository, level: Int, onGenreSelected: (Genre) -> Unit) {
    // Children are fetched during composition and cached per genre id. A non-empty list makes the
    // row a branch, and an empty one makes it a leaf.
    val children = remember(genre.id) { repository.getChildren(genre.id) }
    // Expansion state belongs to each item alone and starts collapsed whenever the item enters
    // composition.
    val expanded = remember { mutableStateOf(false) }

    // Clicking a branch only toggles it and never calls onGenreSelected, so only leaves can be
    // selected. The start padding grows with depth; for example, level 2 gives 48 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { if (children.isNotEmpty()) expanded.value = !expanded.value else onGenreSelected(genre) }
            .padding(start = (level * 24).dp, end = 8.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (children.isNotEmpty()) {
            // The chevron image stays the same in both states; only its content description
            // switches with the expanded state.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = if (expanded.value) "Свернуть" else "Раскрыть",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // This blank space has the same width as the chevron, so leaf labels line up with
            // branch labels.
            Spacer(Modifier.size(24.dp))
        }
        // Показываем иконку жанра, если она есть
        val iconVector = genreIcon(genre.name)
        if (iconVector != null) {
            Icon(
                imageVector = iconVector,
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // The gap appears only when there is an icon. Because the Text adds its own 8 dp start
            // padding, the label sits 16 dp after an icon and 8 dp after the chevron or spacer
            // otherwise.
            Spacer(Modifier.size(8.dp))
        }
        // Стилизуем текст по уровню вложенности
        val textStyle = when (level) {
            0 -> MaterialTheme.typography.titleMedium
            1 -> MaterialTheme.typography.bodyLarge
            else -> MaterialTheme.typography.bodyMedium
        }
        Text(
            genre.name,
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = textStyle
        )
    }

    // Children are emitted after the Row into the caller's Column, so they appear as the rows that
    // follow; recursion goes as deep as the open branches.
    if (expanded.value) {
        children.forEach { child ->
            GenreBrowserItem(genre = child, repository = repository, level = level + 1, onGenreSelected = onGenreSelected)
        }
    }
}

/**
 * Matching uses the whole lowercased name, so "Rock" matches but "Hard Rock" returns null. Funk
 * and electronic share the same icon.
 */
fun genreIcon(name: String): ImageVector? {
    return when (name.lowercase()) {
        "rock" -> Icons.Default.ElectricBolt
        "pop" -> Icons.Default.Mic
        "jazz" -> Icons.Default.Piano
        "classical" -> Icons.Default.MusicNote
        "disco" -> Icons.Default.AutoAwesome
        "hip-hop" -> Icons.Default.Album
        "electronic" -> Icons.Default.GraphicEq
        "blues" -> Icons.Default.Headphones
        "r&b / soul" -> Icons.Default.RecordVoiceOver
        "country" -> Icons.Default.Tune
        "metal" -> Icons.Default.Whatshot
        "folk" -> Icons.Default.Groups
        "reggae" -> Icons.Default.Spa
        "funk" -> Icons.Default.GraphicEq
        "gospel" -> Icons.Default.Church
        "latin" -> Icons.Default.Public
        "world" -> Icons.Default.Language
        "experimental" -> Icons.Default.Science
        "other" -> Icons.Default.MoreHoriz
        else -> null
    }
}
