package com.privevia.radioflow.host

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.privevia.radioflow.player.RadioPlaybackService
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/**
 * The host's part that Android does for the app and Robolectric does not, and no more: it creates
 * the manifest's content provider (compose resources' context), creates the declared
 * RadioPlaybackService and hands its binder to the MediaController's bindService, and destroys the
 * service afterwards. It also starts the Radio Browser stand-in (stubs/radio-browser) on a free
 * port of 127.0.0.1 and points the app at it. Use it as the outer rule, before the activity starts.
 */
class RadioFlowHost(val stationsFile: File = File("stubs/radio-browser/stations.json")) : ExternalResource() {
    private lateinit var stub: Process
    private lateinit var service: ServiceController<RadioPlaybackService>
    lateinit var baseUrl: String
        private set

    public override fun before() {
        stub = ProcessBuilder("python3", File("stubs/radio-browser/server.py").absolutePath, stationsFile.absolutePath, "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        baseUrl = "http://127.0.0.1:" + stub.inputStream.bufferedReader().readLine().trim()
        System.setProperty("radioflow.radioBrowserUrl", baseUrl)

        Robolectric.setupContentProvider(AndroidContextProvider::class.java)

        val app = ApplicationProvider.getApplicationContext<Application>()
        service = Robolectric.buildService(RadioPlaybackService::class.java).create()
        val component = ComponentName(app, RadioPlaybackService::class.java)
        val bindIntent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service.get().onBind(bindIntent))
    }

    public override fun after() {
        service.destroy()
        idleUntil(200) { false }
        // python3 may be a wrapper that starts the interpreter as its child
        stub.descendants().forEach { it.destroy() }
        stub.destroy()
    }

    companion object {
        /** Runs the main looper and moves its clock on (ExoPlayer's thread waits on that clock) until [condition] holds. */
        fun idleUntil(timeoutMs: Long, condition: () -> Boolean): Boolean {
            val end = System.nanoTime() + timeoutMs * 1_000_000
            while (!condition()) {
                if (System.nanoTime() > end) return false
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
            return true
        }

        /** Waits, as [idleUntil] does, for a node whose text contains [text]; true when it was found. */
        fun ComposeTestRule.awaitText(text: String, timeoutMs: Long = 20_000): Boolean =
            idleUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

        /** Every text and content description on the screen, in drawing order. */
        fun ComposeTestRule.screenTexts(): List<String> {
            val out = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
                node.children.forEach(::walk)
            }
            walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
            return out
        }
    }
}
