/*
 * Fixed integer identifiers for genres, numbered consecutively from 1 to 20, with OTHER last.
 */
package com.privevia.radioflow.ui

object GenreIds {
    /**
     * These are compile-time constants, so each use site holds a copy of the number.
     */
    const val MUSIC = 1
    const val ROCK = 2
    const val METAL = 3
    const val POP = 4
    const val ELECTRONIC = 5
    const val JAZZ = 6
    const val BLUES = 7
    const val COUNTRY = 8
    const val FOLK = 9
    const val CLASSICAL = 10
    const val RNB_SOUL = 11
    const val HIP_HOP = 12
    const val REGGAE = 13
    const val LATIN = 14
    const val DISCO = 15
    const val FUNK = 16
    const val GOSPEL = 17
    const val WORLD = 18
    const val EXPERIMENTAL = 19
    const val OTHER = 20
}
