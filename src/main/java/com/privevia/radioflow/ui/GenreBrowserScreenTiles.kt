/*
 * Lays out, as a grid of clickable cards, the child genres of the root genre named exactly
 * "Music". The genre list is looked up once per repository instance. The grid goes inside
 * StationsScaffold, which gives a back action and no refresh button. Each card shows an optional
 * icon above the genre name, and a tap passes the whole Genre to onGenreClick, so navigation is
 * left to the caller.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

/**
 * Tiles of the genres under "Music", as GenreBrowserScreen lists them; a tile reports its genre.
 */
@Composable
fun GenreBrowserScreenTiles(
    genreRepository: GenreRepository,
    onBack: () -> Unit,
    onGenreClick: (Genre) -> Unit
) {
    // Keyed on genreRepository, so the lookup runs once for each repository instance rather than
    // on every recomposition.
    val genres = remember(genreRepository) {
        // The match on "Music" is exact and case-sensitive. If no root genre matches, the elvis
        // gives an empty list and the grid has no tiles and no empty-state text.
        genreRepository.getRootGenres().find { it.name == "Music" }
            ?.let { genreRepository.getChildren(it.id) } ?: emptyList()
    }

    // With no subtitle only the title line shows, and a null onRefresh hides the refresh action.
    // Adaptive(140.dp) fits as many columns of at least 140dp as the width allows: on a 360dp
    // screen, 328dp remain after padding, and (328 + 12) / (140 + 12) gives 2 columns.
    StationsScaffold(title = "По жанру", subtitle = null, onBack = onBack, onRefresh = null) { modifier ->
        LazyVerticalGrid(
            columns = GridCells.Adaptive(140.dp),
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The items have no key, so tiles are identified by their position in the list.
            items(genres) { genre ->
                Card(
                    onClick = { onGenreClick(genre) },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The icon is drawn only when genreIcon returns one. Its description is
                        // null because the name text below already labels the tile, so tests find
                        // a tile by that text.
                        genreIcon(genre.name)?.let {
                            Icon(
                                imageVector = it,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                        // This text is the node that tests match with onNodeWithText(genre name).
                        Text(genre.name, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
