/*
 * Renders the genre screens and the theme under Robolectric with a compose rule, and checks what
 * is shown, what clicks report and which colour scheme each skin gets. The rule at order 0
 * registers ComponentActivity with the shadow package manager before the compose rule at order 1
 * launches it. Genre data comes from a GenreRepository built from JSON text, either the shipped
 * rules file or an inline tree. Click callbacks append to local lists, and the assertions then
 * compare those lists.
 */
package com.privevia.radioflow

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioSkin
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.ui.GenreBrowserScreen
import com.privevia.radioflow.ui.GenresScreen
import com.privevia.radioflow.ui.theme.RadioFlowTheme
import com.privevia.radioflow.ui.theme.colorScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** The compose test's own activity, which a merged manifest would declare. */
    @get:Rule(order = 0) val declared = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // addActivityIfNotPresent leaves an activity that is already declared untouched, so
            // this registration does not clash with a manifest that declares it.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 1) val rule = createComposeRule()

    /**
     * Builds the browser from the shipped rules. The Music root gets no row of its own, while its
     * children such as Jazz do. Classic Rock stays hidden until its Rock branch is clicked open,
     * and clicking a leaf reports it to the lambda, which records names in click order.
     */
    @Test fun genreBrowserListsMusicsGenresExpandsABranchAndReportsALeaf() {
        val selected = mutableListOf<String>()
        rule.setContent { GenreBrowserScreen(GenreRepository(GenreRepositoryTest.SHIPPED_RULES.readText())) { selected += it.name } }
        rule.onNodeWithText("Music").assertDoesNotExist()
        rule.onNodeWithText("Jazz").assertExists()
        rule.onNodeWithText("Classic Rock").assertDoesNotExist()
        rule.onNodeWithText("Rock").performClick()
        rule.onNodeWithText("Classic Rock").performClick()
        rule.onNodeWithText("Pop").performClick()
        // Clicking Rock opens the branch instead of reporting it, which is why only the two leaves
        // appear here.
        assertEquals(listOf("Classic Rock", "Pop"), selected)
        // With Rock open, this content description matches a single node, and clicking it removes
        // Rock's children from the tree.
        rule.onNodeWithContentDescription("Свернуть").performClick()
        rule.onNodeWithText("Classic Rock").assertDoesNotExist()
    }

    /**
     * The inline tree has three roots: Music with child Rock, Moods with child Calm, and the leaf
     * Talk. Music and its subtree are not shown. Of the rest, only leaves get a toggle, and
     * selectedGenres = setOf(20) starts Talk checked.
     */
    @Test fun genresScreenChecksLeavesOfTheRootsOtherThanMusic() {
        val rules = GenreRepository("""{"genres":[
            {"id":1,"parent_id":null,"name":"Music","sort_order":1},
            {"id":2,"parent_id":1,"name":"Rock","sort_order":1},
            {"id":10,"parent_id":null,"name":"Moods","sort_order":2},
            {"id":11,"parent_id":10,"name":"Calm","sort_order":1},
            {"id":20,"parent_id":null,"name":"Talk","sort_order":3}],"decades":[],"languages":[]}""")
        val checked = mutableListOf<Pair<Genre, Boolean>>()
        rule.setContent { GenresScreen(rules, selectedGenres = setOf(20)) { genre, on -> checked += genre to on } }
        rule.onNodeWithText("Music").assertDoesNotExist()
        rule.onNodeWithText("Rock").assertDoesNotExist()
        // Before Moods is opened, Talk is the only toggleable node.
        assertEquals(1, rule.onAllNodes(isToggleable()).fetchSemanticsNodes().size)
        rule.onNodeWithContentDescription("Раскрыть").performClick()
        rule.onNodeWithText("Calm").assertExists()
        // Once Moods is open, Calm comes before Talk, so index 0 is Calm and index 1 is Talk.
        // Clicking the unchecked Calm reports true, and clicking the checked Talk reports false.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onAllNodes(isToggleable())[1].performClick()
        assertEquals(listOf("Calm" to true, "Talk" to false), checked.map { it.first.name to it.second })
    }

    /**
     * Composes every skin inside its own RadioFlowTheme and records the MaterialTheme.colorScheme
     * seen inside it, to compare with the skin's colorScheme() extension.
     */
    @Test fun eachSkinGetsItsSchemeAndThePlatformIsAndroid() {
        val seen = mutableMapOf<RadioSkin, ColorScheme>()
        rule.setContent {
            RadioSkin.entries.forEach { skin -> RadioFlowTheme(skin) { seen[skin] = MaterialTheme.colorScheme } }
        }
        // waitForIdle lets the composition run, so seen is filled before the assertions read it.
        rule.waitForIdle()
        RadioSkin.entries.forEach { assertEquals(it.colorScheme(), seen[it]) }
        // The count of distinct background colours equals the skin count only when no two skins
        // share a background.
        assertEquals(RadioSkin.entries.size, seen.values.map { it.background }.distinct().size)
        // The platform name is passed as the failure message, so a mismatch shows the actual
        // value.
        assertTrue(getPlatform().name, getPlatform().name.startsWith("Android "))
    }
}
