package com.privevia.radioflow.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.privevia.radioflow.MainActivity
import com.privevia.radioflow.host.RadioFlowHost.Companion.awaitText
import com.privevia.radioflow.host.RadioFlowHost.Companion.idleUntil
import com.privevia.radioflow.host.RadioFlowHost.Companion.screenTexts
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URI

/**
 * The start command (see README): RadioFlowApplication, then MainActivity, in Robolectric, pointed at
 * the Radio Browser stand-in; it lets the sync run to its end, prints what the main screen shows
 * and saves a picture of it to target/radioflow-main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioFlowStart {
    @get:Rule(order = 0) val host = RadioFlowHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val served = Json.parseToJsonElement(URI("${host.baseUrl}/json/stations?hidebroken=true").toURL().readText()) as JsonArray
        val synced = rule.awaitText("${served.size} станций в базе", 60_000)
        idleUntil(1_000) { false }
        println("=== RadioFlow main screen (sync of ${served.size} stations ${if (synced) "done" else "NOT done"}) ===")
        rule.screenTexts().forEach(::println)

        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/radioflow-main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/radioflow-main.png")
    }
}
