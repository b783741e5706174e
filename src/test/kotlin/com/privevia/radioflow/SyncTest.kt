/*
 * Starts MainActivity on a copy of the sample stations file and checks the stations card after the
 * first sync. It then removes a station from the file and recreates the activity, so the next sync
 * deactivates that station and the count drops from 12 to 11.
 */
package com.privevia.radioflow

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.privevia.radioflow.host.RadioFlowHost
import com.privevia.radioflow.host.RadioFlowHost.Companion.awaitText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val stationsFile = TestStations.sampleCopy()
    @get:Rule(order = 0) val host = RadioFlowHost(stationsFile)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun syncFillsTheStationsCardAndDeactivatesStationsTheServerDropped() {
        // 13 stations in the sample, one of them broken (hidebroken)
        assertTrue(rule.awaitText("12 станций в базе"))
        TestStations.remove(stationsFile, "Pop Hits 24")
        rule.activityRule.scenario.recreate()
        assertTrue(rule.awaitText("11 станций в базе"))
    }
}
