/*
 * Renders a collapsible tree of genres from the repository, where only leaf genres carry
 * checkboxes. GenresScreen loads the root genres once, drops any named "Music", and passes each to
 * GenreTreeItem. GenreTreeItem recursively draws its children one level deeper while expanded.
 * Selection state belongs to the caller: checkboxes read selectedGenres by genre id, and changes
 * go back through onGenreChecked.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

@Composable
fun GenresScreen(
    repository: GenreRepository,
    selectedGenres: Set<Int>,
    onGenreChecked: (Genre, Boolean) -> Unit
) {
    // Remembered without keys, so roots are fetched once per composition and a different
    // repository passed later is not reloaded.
    val rootGenres = remember { repository.getRootGenres() }
    Column(Modifier.padding(16.dp)) {
        // Exact, case-sensitive name match, applied to root genres only.
        rootGenres.filter { it.name != "Music" }.forEach { genre ->
            GenreTreeItem(genre, repository, level = 0, selectedGenres, onGenreChecked)
        }
    }
}

@Composable
private fun GenreTreeItem(
    genre: Genre,
    repository: GenreRepository,
    level: Int,
    selectedGenres: Set<Int>,
    onGenreChecked: (Genre, Boolean) -> Unit
) {
    // Fetched even while collapsed, because the child list decides whether this row is a branch or
    // a leaf.
    val children = remember(genre.id) { repository.getChildren(genre.id) }
    // Starts collapsed; the state is lost when the item leaves composition.
    var expanded by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = (level * 24).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Branches get a toggle and no checkbox, so only leaves can be selected.
        if (children.isNotEmpty()) {
            IconButton(onClick = { expanded = !expanded }) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = if (expanded) "Свернуть" else "Раскрыть"
                )
            }
            Text(
                text = genre.name,
                style = if (level == 0) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge
            )
        } else {
            Spacer(modifier = Modifier.size(48.dp)) // отступ вместо иконки для листовых жанров
            Checkbox(
                checked = selectedGenres.contains(genre.id),
                onCheckedChange = { isChecked ->
                    onGenreChecked(genre, isChecked)
                }
            )
            Text(text = genre.name, style = MaterialTheme.typography.bodyLarge)
        }
    }

    // Children render below this row, indented 24dp per level; level 2 gives 48dp.
    if (expanded) {
        children.forEach { child ->
            GenreTreeItem(child, repository, level + 1, selectedGenres, onGenreChecked)
        }
    }
}
