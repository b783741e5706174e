/*
 * Drives MainActivity against 150 generated stations. It waits for the first sync to fill the
 * station count, opens the list, pages to its end, refreshes after a station leaves the server's
 * list, and plays a tapped station. The host rule has order 0, so its setup runs before the
 * activity is launched. signalStub pauses and resumes the server process, which lets the test hold
 * a sync in the middle of a request.
 */
package com.privevia.radioflow

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.privevia.radioflow.host.RadioFlowHost
import com.privevia.radioflow.host.RadioFlowHost.Companion.awaitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationsScreenTest {
    private val stationsFile = TestStations.generated(150)
    @get:Rule(order = 0) val host = RadioFlowHost(stationsFile)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun listPagesRefreshesAndPlaysATappedStation() {
        // The first sync gets 60 seconds, and later awaitText calls use their default timeout.
        assertTrue(rule.awaitText("150 станций в базе", 60_000))
        // the stand-in holds the next start's sync, which refuses next pages while it runs
        TestStations.signalStub("STOP")
        rule.activityRule.scenario.recreate()
        assertTrue(rule.awaitText("150 станций в базе"))
        rule.onNodeWithText("Радиостанции").performClick()
        assertTrue(rule.awaitText("Station 1"))

        // the end of the first page loads the next page once the sync ends (a whole sync, so the first wait)
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(99)
        // The condition is never true, so this simply waits 500 ms while the paused sync holds the
        // next page back.
        RadioFlowHost.idleUntil(500) { false }
        TestStations.signalStub("CONT")
        // Scrolling to index 149 fails until the second page has loaded, so it is retried until it
        // succeeds or 60 seconds pass.
        assertTrue(RadioFlowHost.idleUntil(60_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(149) }.isSuccess })
        assertTrue(rule.awaitText("Station 150"))

        // refresh syncs again: the station the server dropped is deactivated
        TestStations.remove(stationsFile, "Station 150")
        rule.onNodeWithContentDescription("Обновить").performClick()

        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        rule.onNodeWithText("Station 2").performClick()
        assertTrue(rule.awaitText("Station 2"))
        assertEquals(1, rule.onAllNodesWithContentDescription("Сейчас играет").fetchSemanticsNodes().size)
        rule.onNodeWithContentDescription("Назад").performClick()
        // Back on the main screen, the count is one lower than before because the refresh
        // deactivated Station 150.
        assertTrue(rule.awaitText("149 станций в базе"))
        assertTrue(rule.awaitText("Воспроизведение"))
    }
}
