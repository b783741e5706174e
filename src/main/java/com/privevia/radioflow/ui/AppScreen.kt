/*
 * Builds the home screen in Compose and switches between it and the stations, genres,
 * genre-stations and favorites screens. AppScreen collects the radio player's state and the
 * stations view model's flows, and derives from them the station and track to show. It keeps the
 * current screen name and the chosen genre in remembered state, so setting either one recomposes
 * the Box into a different screen. MainScreen lays out a header, a now-playing card driven by the
 * player state, and an adaptive grid of menu cards built from mainMenuItems. The cards only render
 * what they receive and report taps through callbacks, so playback taps on the home screen reach
 * RadioPlayer through AppScreen's lambdas.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.MainScreenButton
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.shared.resources.favorites_bg
import com.privevia.radioflow.shared.resources.genres
import com.privevia.radioflow.shared.resources.mira
import com.privevia.radioflow.shared.resources.radio_stations
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel
import org.jetbrains.compose.resources.painterResource

/**
 * Top-level screen switcher: it turns player and view-model flows into plain values and hands them
 * down. Taps in the menu grid switch screens by setting currentScreen. Search, history and
 * settings taps are passed out to the caller's callbacks instead.
 */
@Composable
fun AppScreen(
    stationsViewModel: StationsViewModel,
    genreStationsViewModel: GenreStationsViewModel,
    radioPlayer: RadioPlayer,
    genreRepository: GenreRepository,
    modifier: Modifier = Modifier,
    onStationsClick: () -> Unit = {},
    onGenresClick: () -> Unit = {},
    onSearchClick: () -> Unit = {},
    onFavoritesClick: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {}
) {
    // Every emission of the player state recomposes this function, which refreshes the station,
    // track, button icon and subtitle below. The delegated property cannot be smart-cast, which is
    // why the click lambdas further down cast state explicitly.
    val state by radioPlayer.state.collectAsState()

    // Each non-idle state carries its own station. Idle falls back to radioPlayer.lastStation, so
    // after a stop the card can still show the last station's name and keep its play button
    // enabled through hasStation.
    val station: RadioStation? = when (val current = state) {
        is RadioPlayerState.Playing -> current.station
        is RadioPlayerState.Paused -> current.station
        is RadioPlayerState.Loading -> current.station
        is RadioPlayerState.Error -> current.station
        // In Idle with no previous station, this yields null. NowPlayingCard then shows its
        // no-station text and disables the button.
        RadioPlayerState.Idle -> radioPlayer.lastStation
    }
    // Only Playing and Paused carry a track title. In Loading, Error and Idle it is null, so
    // MainScreen's subtitle falls back to a status text or the error message.
    val track: String? = when (val current = state) {
        is RadioPlayerState.Playing -> current.track
        is RadioPlayerState.Paused -> current.track
        else -> null
    }

    // The "genreStations" branch reads this with !!. The only path to that screen in this function
    // is onGenreClick, which assigns the genre before it changes currentScreen, so the value is
    // set by the time that branch composes.
    var selectedGenre by remember { mutableStateOf<Genre?>(null) }
    // Navigation is a plain string, held with remember, so it lasts only as long as AppScreen
    // stays in the composition. A value that matches no branch renders an empty Box through the
    // else branch.
    var currentScreen by remember { mutableStateOf("main") }

    // These flows feed only the main screen's cards. Each change recomposes the grid even while
    // another screen is shown, because the collection happens here and not inside MainScreen.
    val stationsCount by stationsViewModel.stationsCount.collectAsState()
    // Only the size of the favorites set is used, as the count on the favorites card.
    val favoriteStationIds by stationsViewModel.favoriteStationIds.collectAsState()
    val isSyncing by stationsViewModel.isSyncing.collectAsState()
    val syncProgress by stationsViewModel.syncProgress.collectAsState()
    val syncTotal by stationsViewModel.syncTotal.collectAsState()

    // The Unit key runs the effect once each time AppScreen enters the composition. Recompositions
    // caused by player or sync updates do not start loadStations again.
    LaunchedEffect(Unit) {
        stationsViewModel.loadStations()
    }

    // The safe-drawing insets keep every sub-screen clear of system bars and display cutouts,
    // since the padding sits on the shared container.
    Box(modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        // Back from genre stations returns to the genre list, and back from every other sub-screen
        // returns to "main". Station taps on the list screens call radioPlayer.play directly.
        when (currentScreen) {
            "genres" -> GenreBrowserScreenTiles(
                genreRepository = genreRepository,
                onBack = { currentScreen = "main" },
                onGenreClick = {
                    selectedGenre = it
                    currentScreen = "genreStations"
                }
            )

            "genreStations" -> GenreStationsScreen(
                genreStationsViewModel = genreStationsViewModel,
                stationsViewModel = stationsViewModel,
                radioPlayer = radioPlayer,
                genre = selectedGenre!!,
                onBack = { currentScreen = "genres" },
                onStationClick = { station ->
                    radioPlayer.play(station)
                }
            )

            "favorites" -> FavoritesScreen(
                stationsViewModel = stationsViewModel,
                radioPlayer = radioPlayer,
                onBack = { currentScreen = "main" }
            )

            "stations" -> StationsScreen(
                stationsViewModel = stationsViewModel,
                radioPlayer = radioPlayer,
                onBack = { currentScreen = "main" },
                onStationClick = { station ->
                    radioPlayer.play(station)
                }
            )

            "main" -> MainScreen(
                onSettingsClick = onSettingsClick,
                modifier = Modifier,
                state = state,
                station = station,
                track = track,
                stationsCount = stationsCount,
                favoriteStationsCount = favoriteStationIds.size,
                isSyncing = isSyncing,
                syncProgress = syncProgress,
                syncTotal = syncTotal,
                onPlayPauseClick = {
                    when (state) {
                        is RadioPlayerState.Playing -> radioPlayer.stop()
                        is RadioPlayerState.Paused -> radioPlayer.play((state as RadioPlayerState.Paused).station)
                        // Idle and Error both resume with playLast. Paused replays its own
                        // station, and a tap while Loading does nothing, so repeated taps during
                        // buffering start nothing new.
                        RadioPlayerState.Idle -> radioPlayer.playLast()
                        is RadioPlayerState.Loading -> Unit
                        is RadioPlayerState.Error -> radioPlayer.playLast()
                    }
                },
                onStopClick = {
                    when (state) {
                        is RadioPlayerState.Playing -> radioPlayer.stop()
                        is RadioPlayerState.Paused -> radioPlayer.play((state as RadioPlayerState.Paused).station)
                        // Same mapping as onPlayPauseClick. This is the lambda NowPlayingCard
                        // attaches to its single round button. It captures the state of the
                        // current composition and is rebuilt on the next state change.
                        RadioPlayerState.Idle -> radioPlayer.playLast()
                        is RadioPlayerState.Loading -> Unit
                        is RadioPlayerState.Error -> radioPlayer.playLast()
                    }
                },
                onStationsClick = {
                    currentScreen = "stations"
                },
                onGenresClick = {
                    currentScreen = "genres"
                },
                onSearchClick = onSearchClick,
                onFavoritesClick = {
                    currentScreen = "favorites"
                },
                onHistoryClick = onHistoryClick
            )

            else -> {}
        }
    }
}

/**
 * Stateless layout of the home screen: header, now-playing card and menu grid. Every value comes
 * in as a parameter and every action goes out as a callback.
 */
@Composable
private fun MainScreen(
    modifier: Modifier,
    onSettingsClick: () -> Unit,
    state: RadioPlayerState,
    station: RadioStation?,
    track: String?,
    stationsCount: Long,
    favoriteStationsCount: Int,
    isSyncing: Boolean,
    syncProgress: Int,
    syncTotal: Int,
    onPlayPauseClick: () -> Unit,
    onStopClick: () -> Unit,
    onStationsClick: () -> Unit,
    onGenresClick: () -> Unit,
    onSearchClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onHistoryClick: () -> Unit
) {

    // The 24dp padding is applied after the background, so the background colour fills the whole
    // screen and only the content is inset.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes the width that the settings button leaves, which pins the button to
            // the right edge.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "RadioFlow",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Интернет-радио",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The header button and the grid receive the same onSettingsClick.
            IconButton(onClick = onSettingsClick) {
                Icon(Icons.Default.Settings, null)
            }
        }

        Spacer(Modifier.height(20.dp))

        // Null is returned only for Idle. NowPlayingCard then substitutes its own prompt text.
        // Error shows the player's message verbatim.
        val playerSubtitle = when (state) {
            is RadioPlayerState.Loading -> "Загрузка потока..."
            is RadioPlayerState.Playing -> track ?: "Воспроизведение"
            is RadioPlayerState.Paused -> track ?: "Пауза"
            is RadioPlayerState.Error -> state.message
            RadioPlayerState.Idle -> null
        }

        // hasStation is derived from the station and not from the state. An Idle player with a
        // remembered lastStation therefore still gets an enabled play button.
        NowPlayingCard(
            stationName = station?.name,
            trackName = playerSubtitle,
            isPlaying = state is RadioPlayerState.Playing,
            isLoading = state is RadioPlayerState.Loading,
            hasStation = station != null,
            onPlayPauseClick = onPlayPauseClick,
            onStopClick = onStopClick
        )

        Spacer(Modifier.height(12.dp))

        // Adaptive(180.dp) fits as many columns of at least 180dp as the width allows, with
        // spacing counted. On 352dp of content width, (352 + 16) / (180 + 16) gives 1 column; on
        // 452dp it gives 2. The three entries are keyed by position because key is null.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(180.dp),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each cell gets only its own card's count, and MainMenuItemClick maps all six
            // buttons to their callbacks.
            val cellContent = MainMenuItemContent(
                items = mainMenuItems,
                stationsCount = stationsCount,
                favoriteStationsCount = favoriteStationsCount,
                isSyncing = isSyncing,
                syncProgress = syncProgress,
                syncTotal = syncTotal,
                onStationsClick = onStationsClick,
                onGenresClick = onGenresClick,
                onSearchClick = onSearchClick,
                onFavoritesClick = onFavoritesClick,
                onHistoryClick = onHistoryClick,
                onSettingsClick = onSettingsClick,
            )
            // The cell is called from a lambda: the class's composable invoke has no bridge for
            // the grid's generic call.
            items(
                count = mainMenuItems.size,
                key = null,
                span = null,
                contentType = ContentTypeAtIndex(DefaultContentType, mainMenuItems),
                itemContent = { index -> cellContent(this, index) }
            )
        }
    }
}

/**
 * The top row has a fixed height of 100dp. The artwork takes whatever width the 16dp spacer and
 * the 80dp control box leave, and the text block sits below the row.
 */
@Composable
private fun NowPlayingCard(
    stationName: String?,
    trackName: String?,
    isPlaying: Boolean,
    isLoading: Boolean,
    hasStation: Boolean,
    onPlayPauseClick: () -> Unit,
    onStopClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth().height(100.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clip on the box rounds the artwork's corners at 18dp, inside the card's own
                // 24dp corners.
                Box(
                    modifier = Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(18.dp)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Fit scales the image to the row's 100dp height without cropping, aligned to
                    // the start of its box.
                    Image(
                         painterResource(Res.drawable.mira),
                         null,
                         modifier = Modifier.fillMaxHeight(),
                         contentScale = ContentScale.Fit,
                         alignment = Alignment.CenterStart
                    )
                }
                Spacer(
                    Modifier
                        .size(16.dp)
                )

                Box(
                    modifier = Modifier.size(80.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // While loading, a spinner replaces the button, so the control cannot be
                    // tapped until the state leaves Loading.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(40.dp)
                        )
                    } else {
                        // The button calls onStopClick, and enabled follows hasStation, so with no
                        // station at all the tap does nothing.
                        IconButton(
                            onClick = onStopClick,
                            modifier = Modifier.size(80.dp),
                            enabled = hasStation
                        ) {
                            // Only Playing shows the stop icon. Paused, Idle and Error all show
                            // play, which matches the stop-or-resume mapping in AppScreen's
                            // lambda.
                            Icon(
                                imageVector = if (isPlaying) Icons.Default.Stop else Icons.Default.PlayArrow,
                                contentDescription = if (isPlaying) "Остановить" else "Воспроизвести",
                                modifier = Modifier.size(48.dp)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = "СЕЙЧАС ИГРАЕТ",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(6.dp))

                // A null station name means nothing is selected, so this placeholder is shown.
                Text(
                    text = stationName ?: "Радиостанция не выбрана",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(4.dp))

                // A null subtitle, which happens only in Idle, shows the prompt to choose a
                // station.
                Text(
                    text = trackName ?: "Выберите станцию, чтобы начать прослушивание",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Renders one grid cell. Its height is width / 2.1, so a 210dp cell is 100dp tall. Children of the
 * Box draw in order: artwork first, then a translucent overlay, then the icon and texts on top.
 */
@Composable
internal fun MainMenuCard(
    item: MainMenuItem,
    stationsCount: Long?,
    favoriteStationsCount: Int?,
    isSyncing: Boolean,
    syncProgress: Int,
    syncTotal: Int,
    onClick: () -> Unit
) {

    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.1f),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Only favorites, stations and genres get background art. The inner when is an
            // expression and so needs an else, but the outer branch lets only those three values
            // reach it.
            when (item.screen) {
                MainScreenButton.FAVORITES,
                MainScreenButton.STATIONS,
                MainScreenButton.GENRES -> {
                    // The image covers 58% of the card width and sits at the right edge: a 210dp
                    // card gives about 122dp, minus the end padding.
                    Image(
                        painter = when (item.screen) {
                            MainScreenButton.FAVORITES -> painterResource(Res.drawable.favorites_bg)
                            MainScreenButton.STATIONS -> painterResource(Res.drawable.radio_stations)
                            MainScreenButton.GENRES -> painterResource(Res.drawable.genres)
                            else -> TODO()
                        },
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(0.58f)
                            .fillMaxHeight()
                            .padding(start = 0.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
                            .align(Alignment.CenterEnd),
                        contentScale = ContentScale.Fit,
                        alignment = Alignment.Center
                    )
                }

                else -> {

                }
            }

            // The same three buttons get a 25%-alpha surface wash over their artwork, which lowers
            // the contrast behind the text drawn next.
            if (item.screen == MainScreenButton.FAVORITES ||
                item.screen == MainScreenButton.STATIONS ||
                item.screen == MainScreenButton.GENRES) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            MaterialTheme.colorScheme.surface.copy(alpha = 0.25f)
                        )
                )
            }

            // SpaceBetween keeps the icon at the top and the text block pinned to the bottom,
            // whatever the card height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(52.dp),
                    tint = MaterialTheme.colorScheme.primary
                )

                Column {
                    // A null count hides its line. MainMenuItemContent passes each card only its
                    // own count.
                    if (stationsCount != null) {
                        Text(
                            text = "$stationsCount станций в базе",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(2.dp))
                    }

                    if (favoriteStationsCount != null) {
                        Text(
                            text = "${favoriteStationsCount} любимых",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(2.dp))
                    }

                    Text(
                        text = item.title,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )

                    // Sync progress appears only on the card that received stationsCount. A 6dp
                    // spacer appears as soon as syncing starts, even before a total is known.
                    if (stationsCount != null && isSyncing) {
                        Spacer(Modifier.height(6.dp))

                        // The total must be positive before anything is drawn, which also keeps
                        // the division from running with a zero divisor. Progress 250 of 1000
                        // draws "250 / 1000" and a bar at 0.25.
                        if (syncTotal > 0) {
                            Text(
                                text = "$syncProgress / $syncTotal",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary
                            )

                            Spacer(Modifier.height(4.dp))

                            LinearProgressIndicator(
                                progress = { syncProgress.toFloat() / syncTotal.toFloat() },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }

                    }
                }
            }
        }
    }
}

/**
 * A variant card with a 1.7 aspect ratio and no background art. The title comes before the count,
 * and while the sync total is still 0 it shows "..." in place of the progress.
 */
@Composable
private fun MainMenuCardOld(
    item: MainMenuItem,
    stationsCount: Long?,
    isSyncing: Boolean,
    syncProgress: Int,
    syncTotal: Int,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.7f),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                imageVector = item.icon,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = MaterialTheme.colorScheme.primary
            )

            Column {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )

                // Only a card given a station count shows the count line and, below it, the sync
                // status.
                if (stationsCount != null) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "$stationsCount станций в базе",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )

                    if (isSyncing) {
                        Spacer(Modifier.height(6.dp))

                        // A positive total shows the fraction and the bar. Otherwise the "..."
                        // branch below covers the time before the total is known.
                        if (syncTotal > 0) {
                            Text(
                                text = "$syncProgress / $syncTotal",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary
                            )

                            Spacer(Modifier.height(4.dp))

                            LinearProgressIndicator(
                                progress = {
                                    syncProgress.toFloat() / syncTotal.toFloat()
                                },
                                modifier = Modifier.fillMaxWidth()
                            )
                        } else {
                            Text(
                                text = "...",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }

            }
        }
    }
}

/**
 * A full-width status card with a fixed radio icon and title. It shows the station count and,
 * while syncing, either "progress / total" or "..." next to it, with a progress bar underneath.
 */
@Composable
private fun StationsStatusCard(
    count: Long,
    isSyncing: Boolean,
    progress: Int,
    total: Int
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Radio,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.size(12.dp))
                // weight(1f) lets the text column fill the row, which pushes the sync label to the
                // right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Радиостанции",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "$count станций в базе",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // The label appears as soon as syncing starts. It shows "..." until the total
                // becomes positive.
                if (isSyncing) {
                    Text(
                        text = if (total > 0) "$progress / $total" else "...",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }

            // The bar needs the same positive total as the label, so the fraction is never
            // computed over zero. For example, 3 of 12 gives 0.25.
            if (isSyncing && total > 0) {
                Spacer(Modifier.height(12.dp))
                LinearProgressIndicator(
                    progress = {
                        progress.toFloat() / total.toFloat()
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * List order is the grid order. Each entry's MainScreenButton selects both its click handler in
 * MainMenuItemClick and its background image in MainMenuCard.
 */
private val mainMenuItems = listOf(
    MainMenuItem(
        title = "Любимые",
        icon = Icons.Default.Favorite,
        MainScreenButton.FAVORITES
    ),
    MainMenuItem(
        title = "По жанру",
        icon = Icons.Default.MusicNote,
        MainScreenButton.GENRES
    ),
    MainMenuItem(
        title = "Радиостанции",
        icon = Icons.Default.Radio,
        MainScreenButton.STATIONS
    )
)
