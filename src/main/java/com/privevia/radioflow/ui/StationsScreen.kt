/*
 * Three station screens (all stations, favourites and one genre) share StationsScaffold and
 * StationList. Each screen collects its view model's StateFlows with collectAsState and passes
 * plain values and callbacks down. All three take the favourite ids from StationsViewModel and
 * send heart taps to its toggleFavoriteStation, so a change shows on every screen.
 * playingStationId turns the player's state into the id of the row to highlight. StationList
 * chooses between a spinner, the empty text and the lazy list, and asks for the next page once the
 * end of the list is visible.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel

/**
 * This screen holds every station in pages. Both the refresh action and the error row's retry call
 * stationsViewModel.retry, and a tapped row goes to onStationClick.
 */
@Composable
fun StationsScreen(
    stationsViewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    onBack: () -> Unit,
    onStationClick: (RadioStation) -> Unit
) {
    // Each collectAsState subscribes while this function is composed, and a new value in any of
    // these flows recomposes it.
    val stations by stationsViewModel.stations.collectAsState()
    val isLoading by stationsViewModel.isLoading.collectAsState()
    val isSyncing by stationsViewModel.isSyncing.collectAsState()
    val isLoadingMore by stationsViewModel.isLoadingMore.collectAsState()
    val hasMore by stationsViewModel.hasMore.collectAsState()
    val error by stationsViewModel.error.collectAsState()
    val favoriteIds by stationsViewModel.favoriteStationIds.collectAsState()

    StationsScaffold(
        title = "Радиостанции",
        subtitle = null,
        onBack = onBack,
        onRefresh = stationsViewModel::retry
    ) { modifier ->
        StationList(
            modifier = modifier,
            stations = stations,
            // The view model refuses next pages while syncing, so the list counts as loading.
            isLoading = isLoading || isSyncing,
            isLoadingMore = isLoadingMore,
            hasMore = hasMore,
            error = error,
            emptyText = "Станций пока нет",
            favoriteIds = favoriteIds,
            playingId = playingStationId(radioPlayer),
            onRetry = stationsViewModel::retry,
            onLoadMore = stationsViewModel::loadNextPage,
            onStationClick = onStationClick,
            onFavoriteClick = stationsViewModel::toggleFavoriteStation
        )
    }
}

/**
 * The favourites are passed in whole, so this screen has no spinner, error row or paging, and its
 * retry and load-more callbacks do nothing. A tapped row goes straight to radioPlayer.play instead
 * of a caller callback.
 */
@Composable
fun FavoritesScreen(
    stationsViewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    onBack: () -> Unit
) {
    val stations by stationsViewModel.favoriteStations.collectAsState()
    val favoriteIds by stationsViewModel.favoriteStationIds.collectAsState()

    StationsScaffold(title = "Любимые", subtitle = null, onBack = onBack, onRefresh = null) { modifier ->
        StationList(
            modifier = modifier,
            stations = stations,
            isLoading = false,
            isLoadingMore = false,
            hasMore = false,
            error = null,
            emptyText = "В избранном пока нет станций",
            favoriteIds = favoriteIds,
            playingId = playingStationId(radioPlayer),
            onRetry = {},
            onLoadMore = {},
            onStationClick = radioPlayer::play,
            onFavoriteClick = stationsViewModel::toggleFavoriteStation
        )
    }
}

@Composable
fun GenreStationsScreen(
    genreStationsViewModel: GenreStationsViewModel,
    stationsViewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    genre: Genre,
    onBack: () -> Unit,
    onStationClick: (RadioStation) -> Unit
) {
    // Loads the genre's first page whenever another genre is shown.
    LaunchedEffect(genre.id) {
        genreStationsViewModel.loadStationsByGenre(genre)
    }
    // These states belong to the genre view model, which the effect above has just told to load;
    // until the load finishes they still hold whatever that view model had before.
    val stations by genreStationsViewModel.stations.collectAsState()
    val isLoading by genreStationsViewModel.isLoading.collectAsState()
    val isLoadingMore by genreStationsViewModel.isLoadingMore.collectAsState()
    val hasMore by genreStationsViewModel.hasMore.collectAsState()
    val error by genreStationsViewModel.error.collectAsState()
    // This count feeds the subtitle: for example, 2 gives "2 станций", the text the genre test
    // waits for.
    val stationsCount by genreStationsViewModel.stationsCount.collectAsState()
    // Favourites come from StationsViewModel rather than the genre view model, so the hearts here
    // match the other two screens.
    val favoriteIds by stationsViewModel.favoriteStationIds.collectAsState()

    StationsScaffold(
        title = genre.name,
        subtitle = "$stationsCount станций",
        onBack = onBack,
        onRefresh = genreStationsViewModel::retry
    ) { modifier ->
        StationList(
            modifier = modifier,
            stations = stations,
            isLoading = isLoading,
            isLoadingMore = isLoadingMore,
            hasMore = hasMore,
            error = error,
            emptyText = "В этом жанре станций нет",
            favoriteIds = favoriteIds,
            playingId = playingStationId(radioPlayer),
            onRetry = genreStationsViewModel::retry,
            onLoadMore = genreStationsViewModel::loadNextPage,
            onStationClick = onStationClick,
            onFavoriteClick = stationsViewModel::toggleFavoriteStation
        )
    }
}

/**
 * The station the player is on (loading, playing or paused), or null.
 */
@Composable
private fun playingStationId(radioPlayer: RadioPlayer): String? {
    // Each screen calls this helper once, so each screen holds one subscription to the player's
    // state.
    val state by radioPlayer.state.collectAsState()
    // Loading, Playing and Paused all return their station's id, so a station being buffered or
    // paused is still marked as current. Every other state gives null, and then no row is marked.
    return when (val current = state) {
        is RadioPlayerState.Loading -> current.station.id
        is RadioPlayerState.Playing -> current.station.id
        is RadioPlayerState.Paused -> current.station.id
        else -> null
    }
}

/**
 * GenreBrowserScreenTiles also uses this scaffold. Content receives Modifier.padding(padding) and
 * must apply it; otherwise it is laid out under the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun StationsScaffold(
    title: String,
    subtitle: String?,
    onBack: () -> Unit,
    onRefresh: (() -> Unit)?,
    content: @Composable (Modifier) -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(title, fontWeight = FontWeight.Bold)
                        // A null subtitle leaves a single title line; the genre screen passes its
                        // station count here.
                        if (subtitle != null) {
                            Text(subtitle, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                },
                navigationIcon = { IconButton(onClick = onBack, content = StationsScreenSingletons.backIcon) },
                actions = {
                    if (onRefresh != null) {
                        // The refresh button exists only when a callback is given; FavoritesScreen
                        // and the genre tiles pass null.
                        IconButton(onClick = onRefresh, content = StationsScreenSingletons.refreshIcon)
                    }
                }
            )
        }
    ) { padding ->
        content(Modifier.padding(padding))
    }
}

/**
 * One list for the three station screens: progress while the first page loads, the error with
 * retry, the rows, and the next page once the last row is shown.
 */
@Composable
private fun StationList(
    modifier: Modifier,
    stations: List<RadioStation>,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    error: String?,
    emptyText: String,
    favoriteIds: Set<String>,
    playingId: String?,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onStationClick: (RadioStation) -> Unit,
    onFavoriteClick: (String) -> Unit
) {
    // The list state is remembered above the when, so it survives switching between the spinner,
    // empty and list branches.
    val listState = rememberLazyListState()
    // derivedStateOf recomputes from the layout on every scroll, but it notifies readers only when
    // the Boolean flips, so the effect below does not restart each frame.
    val reachedEnd by remember {
        derivedStateOf {
            // For example, with 10 rows and no loading item, totalItemsCount is 10 and index 9
            // must be visible. With the loading item shown, the total is 11, so index 10 must be.
            // With no list laid out, -1 >= -1 gives true, which the isNotEmpty guard below
            // absorbs.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    // Keyed on isLoading too, so a next page refused during a load is asked for again when it ends.
    LaunchedEffect(reachedEnd, stations.size, hasMore, isLoading) {
        // All four conditions must hold. With an empty list, nothing is loaded from here even
        // though reachedEnd reads true.
        if (reachedEnd && hasMore && !isLoading && stations.isNotEmpty()) onLoadMore()
    }

    Column(modifier.fillMaxSize()) {
        // The error row sits above whichever branch follows, so an error with stations already
        // listed leaves the list visible below it.
        if (error != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = error,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.error
                )
                IconButton(onClick = onRetry, content = StationsScreenSingletons.retryIcon)
            }
        }
        when {
            // The spinner replaces the content only when nothing is shown yet; a reload with rows
            // present keeps the list.
            isLoading && stations.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }

            // An empty list that is not loading shows emptyText. If there is also an error, both
            // the error row and this text appear.
            stations.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(emptyText, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }

            else -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                // The rows have no key, so they are identified by position. Favourite and playing
                // state are recomputed from the passed ids on each recomposition.
                items(stations) { station ->
                    StationRow(
                        station = station,
                        isFavorite = station.id in favoriteIds,
                        isPlaying = station.id == playingId,
                        onClick = { onStationClick(station) },
                        onFavoriteClick = { onFavoriteClick(station.id) }
                    )
                    // A divider follows every row, the last one included.
                    HorizontalDivider()
                }
                // The loading item adds one entry to totalItemsCount, so reachedEnd stays false
                // until the spinner itself scrolls into view.
                if (isLoadingMore) {
                    item(content = StationsScreenSingletons.loadingItem)
                }
            }
        }
    }
}

/**
 * One station row: a playing marker or blank space, then the name, tags and details, then the
 * favourite toggle. Taps on the row and on the heart are separate callbacks.
 */
@Composable
private fun StationRow(
    station: RadioStation,
    isFavorite: Boolean,
    isPlaying: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Only the current station gets the equaliser icon; its description "Сейчас играет" makes
        // it findable in semantics.
        if (isPlaying) {
            Icon(
                imageVector = Icons.Default.GraphicEq,
                contentDescription = "Сейчас играет",
                tint = MaterialTheme.colorScheme.primary
            )
        } else {
            // The 24dp spacer matches the default Material icon size, so names line up whether or
            // not a row is playing.
            Spacer(Modifier.size(24.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(
                text = station.name,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = if (isPlaying) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
            )
            // The tags line is left out when there are no tags, and it is cut to one line.
            if (station.tags.isNotEmpty()) {
                Text(
                    text = station.tags.joinToString(", "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
            }
            // Null parts are skipped, and a bitrate of 0 or less is dropped: "DE", "MP3" and 128
            // give "DE · MP3 · 128 kbps". If all three are missing, no details line is drawn.
            val details = listOfNotNull(
                station.countryCode,
                station.codec,
                station.bitrate?.takeIf { it > 0 }?.let { "$it kbps" }
            )
            if (details.isNotEmpty()) {
                Text(
                    text = details.joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        // The heart's descriptions "В избранное" and "Убрать из избранного" are what the UI tests
        // click on.
        IconButton(onClick = onFavoriteClick) {
            Icon(
                imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                contentDescription = if (isFavorite) "Убрать из избранного" else "В избранное",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
