/*
 * Robolectric UI tests of playback through the service bound by RadioFlowHost. They cover
 * starting, stopping and replaying a station, keeping the last station across activity recreation,
 * and the errors for a station with no stream URL and for a refused stream. The @Before wait for
 * the 12-station sync runs after both rules, so every test starts on a synced main screen.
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @get:Rule(order = 0) val host = RadioFlowHost(TestStations.sampleCopy())
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun back() = rule.onNodeWithContentDescription("Назад").performClick()
    private fun button(description: String) = rule.onNodeWithContentDescription(description).performClick()

    /** Plays a station from the genre's list and goes back to the main screen. */
    private fun playFromGenre(genre: String, station: String) {
        click("По жанру")
        assertTrue(rule.awaitText(genre))
        click(genre)
        assertTrue(rule.awaitText(station))
        click(station)
        back()
        back()
    }

    @Before fun synced() {
        assertTrue(rule.awaitText("12 станций в базе"))
    }

    @Test fun aTappedStationPlaysStopsAndPlaysAgain() {
        click("Радиостанции")
        assertTrue(rule.awaitText("Rock Radio One"))
        click("Rock Radio One")
        back()
        assertTrue(rule.awaitText("Воспроизведение"))
        rule.onNodeWithText("Rock Radio One").assertExists()

        // After a stop, the main screen shows the prompt text and still names the stopped station,
        // which play then resumes.
        button("Остановить")
        assertTrue(rule.awaitText("Выберите станцию, чтобы начать прослушивание"))
        rule.onNodeWithText("Rock Radio One").assertExists()
        button("Воспроизвести")
        assertTrue(rule.awaitText("Воспроизведение"))
        rule.onNodeWithContentDescription("Остановить").assertExists()
    }

    @Test fun theLastStationIsKeptAcrossARestart() {
        click("Радиостанции")
        assertTrue(rule.awaitText("Pop Hits 24"))
        // Index 1 is the second heart in list order, which the test expects to belong to "Pop Hits
        // 24".
        rule.onAllNodesWithContentDescription("В избранное")[1].performClick()
        back()
        click("Любимые")
        assertTrue(rule.awaitText("Pop Hits 24"))
        click("Pop Hits 24")
        back()
        assertTrue(rule.awaitText("Воспроизведение"))

        // After recreation, the last station is shown again but has to be started with the play
        // button.
        rule.activityRule.scenario.recreate()
        assertTrue(rule.awaitText("Pop Hits 24"))
        button("Воспроизвести")
        assertTrue(rule.awaitText("Воспроизведение"))
        rule.onNodeWithText("Pop Hits 24").assertExists()
    }

    @Test fun anEmptyOrFailingStreamShowsTheErrorAndTheButtonReplaysTheLastStation() {
        playFromGenre("Folk", "Folk Corner")
        // "Folk Corner" is the sample station whose error is "URL потока отсутствует".
        assertTrue(rule.awaitText("URL потока отсутствует"))

        playFromGenre("Jazz", "Smooth Jazz Cafe")
        // The jazz station plays successfully, which makes it the last station that played before
        // the failing one.
        assertTrue(rule.awaitText("Воспроизведение"))
        playFromGenre("Disco", "Disco Inferno")
        // the player retries the refused connection for a while on the looper's clock
        rule.onNodeWithText("Загрузка потока...").assertExists()
        // The long timeout covers the player's repeated connection attempts before it reports the
        // error.
        assertTrue(rule.awaitText("Source error", 30_000))
        rule.onNodeWithText("Disco Inferno").assertExists()

        // Play restarts "Smooth Jazz Cafe", the last station that played, not the failed "Disco
        // Inferno".
        button("Воспроизвести")
        assertTrue(rule.awaitText("Воспроизведение"))
        rule.onNodeWithText("Smooth Jazz Cafe").assertExists()
    }
}
