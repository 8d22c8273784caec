package com.live.kingobdsports

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.live.kingobdsports.viewmodel.MatchViewModel
import java.io.File
import java.net.URI
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: opens the app in Robolectric as a user would, with the stand-in
 * server running, prints the texts on the main screen and saves a screenshot to target/.
 * Its name doesn't end in Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        StubServer.start()
        try {
            var activity: MainActivity? = null
            ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
            rule.mainClock.advanceTimeBy(3100)
            idleUntil { rule.onAllNodesWithText("Watch Live").fetchSemanticsNodes().isNotEmpty() }
            rule.waitForIdle()
            val texts = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }
                    .flatten()
                    .filter { it.boundsInRoot.right > 0f } // leaves out the closed drawer
                    .flatMap { node ->
                        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
                    }.toList()
            }
            val notice = activity!!.noticeBanner()
            println("== Screen texts ==")
            (listOfNotNull(notice?.text?.toString()) + texts).forEach { println(it) }
            val file = File("target/screenshot.png")
            val view = activity!!.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Coil asks for a card's logos only once the card has been drawn.
            view.draw(Canvas(bitmap))
            val logos = ViewModelProvider(activity!!)[MatchViewModel::class.java].matches.value
                .flatMap { listOf(it.team_1_logo_url, it.team_2_logo_url) }
                .map { "GET " + URI(it).path + " " }.toSet()
            idleUntil { logos.all { logo -> StubServer.logged { it.startsWith(logo) } } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            rule.waitForIdle()
            bitmap.eraseColor(0)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot saved to ${file.absolutePath} ==")
        } finally {
            StubServer.stop()
        }
    }
}
