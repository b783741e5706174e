/*
 * Enumerates the six named skin choices, with DEFAULT declared first.
 */
package com.privevia.radioflow.model

enum class RadioSkin {
    DEFAULT,
    DARK,
    AMOLED,
    OCEAN,
    NEON,
    RETRO
}
