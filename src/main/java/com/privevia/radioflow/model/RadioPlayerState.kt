/*
 * Models the player as one of five exclusive states, each but Idle holding a station.
 */
package com.privevia.radioflow.model

sealed interface RadioPlayerState {

    data object Idle : RadioPlayerState

    data class Loading(val station: RadioStation) : RadioPlayerState

    data class Playing(val station: RadioStation, val track: String? = null) : RadioPlayerState

    data class Paused(val station: RadioStation, val track: String? = null) : RadioPlayerState

    /**
     * Station may be null here, unlike in the other states.
     */
    data class Error(val station: RadioStation?, val message: String) : RadioPlayerState
}
