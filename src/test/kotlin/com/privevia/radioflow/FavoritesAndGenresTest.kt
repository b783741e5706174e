/*
 * UI tests against the stub serving TestStations.sampleCopy(). Each test first waits for the
 * 12-station sync. One marks a station as a favourite, checks the count on the main screen, keeps
 * it across activity recreation, then removes it. The other opens the Rock genre, checks its two
 * stations and goes back twice to the main screen.
 */
package com.privevia.radioflow

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privevia.radioflow.host.RadioFlowHost
import com.privevia.radioflow.host.RadioFlowHost.Companion.awaitText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesAndGenresTest {
    /**
     * Order 0 starts the stub and binds the playback service before the activity rule at order 1
     * launches MainActivity.
     */
    @get:Rule(order = 0) val host = RadioFlowHost(TestStations.sampleCopy())
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun back() = rule.onNodeWithContentDescription("Назад").performClick()

    @Test fun aFavouriteIsCountedListedAndKeptAfterRecreation() {
        assertTrue(rule.awaitText("12 станций в базе"))
        rule.onNodeWithText("Радиостанции").performClick()
        assertTrue(rule.awaitText("Rock Radio One"))
        // the most clicked station comes first
        rule.onAllNodesWithContentDescription("В избранное").onFirst().performClick()
        back()
        assertTrue(rule.awaitText("1 любимых"))

        // Recreating the activity shows that the favourite is kept by the app, not merely held in
        // the composition.
        rule.activityRule.scenario.recreate()
        assertTrue(rule.awaitText("1 любимых"))
        rule.onNodeWithText("Любимые").performClick()
        assertTrue(rule.awaitText("Rock Radio One"))
        rule.onNodeWithContentDescription("Убрать из избранного").performClick()
        assertTrue(rule.awaitText("В избранном пока нет станций"))
        back()
        assertTrue(rule.awaitText("0 любимых"))
    }

    @Test fun aGenreTileListsTheSyncedStationsWhoseTagsMatch() {
        assertTrue(rule.awaitText("12 станций в базе"))
        rule.onNodeWithText("По жанру").performClick()
        assertTrue(rule.awaitText("Jazz"))
        rule.onNodeWithText("Rock").performClick()
        // "2 станций" is the genre screen's subtitle, and the two stations checked below are that
        // genre's matches.
        assertTrue(rule.awaitText("2 станций"))
        rule.onNodeWithText("Rock Radio One").assertExists()
        rule.onNodeWithText("Русское Радио Рок").assertExists()
        // The first back returns to the genre tiles and the second to the main screen.
        back()
        assertTrue(rule.awaitText("Jazz"))
        back()
        assertTrue(rule.awaitText("12 станций в базе"))
    }
}
