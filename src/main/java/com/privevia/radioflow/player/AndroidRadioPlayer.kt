/*
 * Exposes radio playback as a StateFlow of RadioPlayerState by driving a Media3 MediaController
 * connected to RadioPlaybackService. The controller connects asynchronously at construction, and
 * until it does, play reports an error rather than queuing. Controller callbacks, play, stop and
 * release all write the same state flow. updateState maps the controller's playback state onto
 * Loading, Playing or Paused for the current station. The station that last reached playing is
 * saved as JSON through SettingsRepository and read back into lastStation at construction, so
 * playLast can resume it.
 */
package com.privevia.radioflow.player

import android.content.ComponentName
import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AndroidRadioPlayer(
    context: Context,
    private val settingsRepository: SettingsRepository
) : RadioPlayer {

    private val applicationContext = context.applicationContext

    private val _state = MutableStateFlow<RadioPlayerState>(RadioPlayerState.Idle)
    override val state: StateFlow<RadioPlayerState> = _state.asStateFlow()

    /**
     * Read once at construction; a missing row or JSON that fails to decode gives null instead of
     * throwing.
     */
    override var lastStation: RadioStation? =
        settingsRepository.queries.getSetting(RadioPlayer.LAST_STATION_KEY)
            .executeAsOneOrNull()
            ?.let { runCatching { settingsRepository.json.decodeFromString<RadioStation>(it) }.getOrNull() }
        private set

    /**
     * Null until the connection future succeeds, and again after release.
     */
    private var mediaController: MediaController? = null
    /**
     * Set by play and cleared by stop and release; while it is null, updateState ignores
     * controller callbacks.
     */
    private var currentStation: RadioStation? = null

    private val controllerFuture: ListenableFuture<MediaController> = MediaController.Builder(
        applicationContext,
        SessionToken(
            applicationContext,
            ComponentName(applicationContext, RadioPlaybackService::class.java)
        )
    ).buildAsync()

    init {
        // The direct executor runs the listener on the thread that completes the future, so get()
        // does not block, and any failure it rethrows becomes an Error state in the catch.
        controllerFuture.addListener(
            {
                try {
                    mediaController = controllerFuture.get()

                    mediaController?.addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            updateState()
                        }

                        override fun onIsPlayingChanged(isPlaying: Boolean) {
                            updateState()
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            println("=== PLAYER ERROR ===")
                            println("station = ${currentStation?.name}")
                            println("url = ${currentStation?.streamUrl}")
                            println("errorCode = ${error.errorCode}")
                            println("errorCodeName = ${error.errorCodeName}")
                            println("message = ${error.message}")
                            println("cause = ${error.cause}")

                            _state.value = RadioPlayerState.Error(
                                station = currentStation,
                                message = error.message
                                    ?: "Ошибка воспроизведения",
                            )
                        }
                    })

                    // The listener only reports later changes, so the state is synced once after
                    // attaching.
                    updateState()
                } catch (e: Exception) {
                    e.printStackTrace()
                    _state.value = RadioPlayerState.Error(
                        station = currentStation,
                        message = e.message ?: "Не удалось подключиться к плееру",
                    )
                }
            },
            { runnable -> runnable.run() },
        )
    }

    /**
     * Buffering is checked before isPlaying so that a stalled stream shows Loading. READY while
     * not playing and ENDED both map to Paused. IDLE matches no branch, so an existing state such
     * as an Error is kept.
     */
    private fun updateState() {
        val controller = mediaController ?: return
        val station = currentStation ?: return

        when {
            controller.playbackState == Player.STATE_BUFFERING -> {
                _state.value = RadioPlayerState.Loading(station)
            }

            controller.isPlaying -> {
                // Each change into playing rewrites the saved setting, so it tracks the last
                // station that actually played, not the last one requested.
                lastStation = station
                settingsRepository.queries.setSetting(
                    RadioPlayer.LAST_STATION_KEY,
                    settingsRepository.json.encodeToString(station)
                )
                _state.value = RadioPlayerState.Playing(station)
            }

            controller.playbackState == Player.STATE_READY -> {
                _state.value = RadioPlayerState.Paused(station)
            }

            controller.playbackState == Player.STATE_ENDED -> {
                _state.value = RadioPlayerState.Paused(station)
            }
        }
    }

    override fun play(station: RadioStation) {
        // These checks run before currentStation changes, so a rejected station leaves the
        // previous one current.
        if (station.streamUrl.isBlank()) {
            _state.value = RadioPlayerState.Error(
                station = station,
                message = "URL потока отсутствует",
            )
            return
        }

        val controller = mediaController
        if (controller == null) {
            _state.value = RadioPlayerState.Error(
                station = station,
                message = "Плеер ещё не подключён",
            )
            return
        }

        currentStation = station
        println("=== RADIO PLAY ===")
        println("Station: ${station.name}")
        println("URL: ${station.streamUrl}")

        // Set before the controller reports anything; its callbacks later replace this with
        // Playing, Paused or Error.
        _state.value = RadioPlayerState.Loading(station)

        val mediaItem = MediaItem.fromUri(station.streamUrl)

        println("PLAY URL = ${station.streamUrl}")

        controller.setMediaItem(mediaItem)
        controller.prepare()
        controller.play()
    }

    /**
     * Does nothing when no station was restored or has played.
     */
    override fun playLast() {
        lastStation?.let { play(it) }
    }

    override fun pause() {
        if (currentStation == null) return
        // The Paused state is not set here; it comes through updateState when isPlaying turns
        // false.
        mediaController?.pause()
    }

    override fun stop() {
        // Unlike release, this keeps the controller connected, so play works again afterwards.
        mediaController?.stop()
        mediaController?.clearMediaItems()
        currentStation = null
        _state.value = RadioPlayerState.Idle
    }

    fun release() {
        // The future is not rebuilt, so any later play call reports the not-connected error.
        MediaController.releaseFuture(controllerFuture)
        mediaController = null
        currentStation = null
        _state.value = RadioPlayerState.Idle
    }
}
