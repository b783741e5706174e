/*
 * Smoke test that launches MainActivity with the default stations file. It checks, without waiting
 * for the sync, that the title, the empty-player text and the three menu entries are displayed.
 * onNodeWithText fails if any text matches more than one node.
 */
package com.privevia.radioflow

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.privevia.radioflow.host.RadioFlowHost
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0) val host = RadioFlowHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsTheMainScreen() {
        for (text in listOf("RadioFlow", "Радиостанция не выбрана", "Любимые", "По жанру", "Радиостанции")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }
    }
}
