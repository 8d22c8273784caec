package com.live.kingobdsports

import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.live.kingobdsports.model.VideoLink
import com.live.kingobdsports.network.RetrofitInstance
import com.live.kingobdsports.ui.screens.tryOpenAdUrlEvery3Hours
import com.live.kingobdsports.viewmodel.MatchViewModel
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchListTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var activity: MainActivity
    private val zone = TimeZone.getDefault()

    @After
    fun stop() {
        StubServer.stop()
        TimeZone.setDefault(zone)
    }

    private fun launch() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        rule.mainClock.advanceTimeBy(3100)
        startedIntents()
    }

    /** Waits for done through the compose rule, letting the main looper's clock move on too. */
    private fun until(done: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    private fun waitForText(text: String) = until { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun spinners() =
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes()

    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listShowsEachMatch() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        StubServer.start { data ->
            // The upcoming match starts two hours from now, so its countdown runs in seconds.
            val inTwoHours = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("Asia/Dhaka") }
                .format(Date(System.currentTimeMillis() + 7_200_000))
            val file = File(data, "matches.json")
            file.writeText(file.readText().replace("2099-06-01 20:00:00", inTwoHours))
        }
        launch()
        waitForText("Lions")
        for (team in listOf("Lions", "Eagles", "Tigers", "Sharks", "Wolves", "Bears")) {
            rule.onNodeWithText(team).assertExists()
        }
        // 20:00 in Dhaka is 14:00 UTC.
        rule.onNodeWithText("01 jan 2:00 pm").assertExists()
        val countdown = { rule.onNodeWithText("Starts in: 01h:59m:", substring = true).fetchSemanticsNode().config }
        val first = countdown().toString()
        Thread.sleep(1100)
        rule.mainClock.advanceTimeBy(1000)
        assertNotEquals(first, countdown().toString())
        assertEquals(1, rule.onAllNodesWithText("Watch Live").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("Match Ended").fetchSemanticsNodes().size)
        assertTrue(top("Wolves") > top("Lions") && top("Wolves") > top("Tigers"))
        // The notice scrolls above the cards, and a tap on it opens its link.
        val banner = activity.noticeBanner()!!
        assertEquals("Welcome! Tonight: Lions vs Eagles live from City Arena.", banner.text.toString())
        val at = IntArray(2).also { banner.getLocationInWindow(it) }
        assertTrue(at[1] < top("Lions"))
        val tapBanner = { rule.onRoot().performTouchInput { click(Offset(at[0] + banner.width / 2f, at[1] + banner.height / 2f)) } }
        tapBanner()
        assertEquals("https://news.example.com/tonight", startedIntents().single().dataString)
        shadowOf(app).checkActivities(true) // no browser: the tap does nothing
        tapBanner()
    }

    @Test
    fun spinnerWhileLoadingThenPullRefreshes() {
        // A server that accepts and never answers keeps the first load going.
        val hanging = ServerSocket(URI(RetrofitInstance.BASE_URL).port)
        val held = mutableListOf<Socket>()
        Thread { runCatching { while (true) held += hanging.accept() } }.start()
        try {
            launch()
            assertTrue(spinners().isNotEmpty())
        } finally {
            hanging.close()
            held.forEach { it.close() }
        }
        StubServer.start()
        until { spinners().isEmpty() }
        rule.onNodeWithText("Lions").assertDoesNotExist()
        rule.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }
        waitForText("Lions")
    }

    @Test
    fun serverDownLeavesListEmptyWithFallbackNotice() {
        launch()
        val model = ViewModelProvider(activity)[MatchViewModel::class.java]
        until { !model.isLoading.value && activity.noticeBanner() != null }
        assertNotNull(model.error.value)
        assertTrue(model.matches.value.isEmpty())
        rule.onNodeWithText("Lions").assertDoesNotExist()
        assertEquals("Welcome to Kingobd Sports!", activity.noticeBanner()!!.text.toString())
    }

    @Test
    fun cardTapOpensAdOnceAndLinksDialogStartsPlayer() {
        StubServer.start()
        launch()
        waitForText("Lions")
        val tapCard = { rule.onNodeWithText("Lions").performTouchInput { click(centerLeft + Offset(40f, 0f)) } }
        tapCard()
        assertEquals("https://ads.example.com/lions-eagles", startedIntents().single().dataString)
        rule.onNodeWithText("Server 1").assertExists()
        rule.onNodeWithText("Server 2").performClick()
        until { shadowOf(app).peekNextStartedActivity() != null }
        rule.onNodeWithText("Server 1").assertDoesNotExist()
        val player = startedIntents().single()
        assertEquals(VideoPlayerActivity::class.java.name, player.component?.className)
        assertTrue(player.getStringExtra("videoUrl")!!.endsWith("/stream/manifest.mpd?server=2"))
        assertEquals("https://two.example.com/", player.getStringExtra("referer"))
        assertEquals("https://two.example.com", player.getStringExtra("origin"))
        assertEquals("", player.getStringExtra("drmLicenseUrl"))
        @Suppress("UNCHECKED_CAST")
        val links = player.getSerializableExtra("videoLinks") as List<VideoLink>
        assertEquals(listOf("Server 1", "Server 2"), links.map { it.linkName })
        // A second tap within three hours opens the dialog again but not the ad.
        tapCard()
        rule.onNodeWithText("Server 1").assertExists()
        assertTrue(startedIntents().isEmpty())
    }

    @Test
    fun formatCountdownBranches() {
        val format = { time: String ->
            callPrivate(Class.forName("com.live.kingobdsports.ui.screens.MatchListScreenKt"), "formatCountdown", null, time)
        }
        assertEquals("05h:03m:07", format("05:03:07"))
        assertEquals("1d:02h:05m", format("26:05:09"))
        assertEquals("Invalid Time Format", format("12:30"))
        assertEquals("Invalid Time", format("1230"))
    }

    @Test
    fun adUrlOpensAtMostOnceEveryThreeHours() {
        val prefs = app.getSharedPreferences("ad_open_prefs", 0)
        shadowOf(app).checkActivities(true) // no browser: nothing opens, and the next call tries again
        app.tryOpenAdUrlEvery3Hours("https://ads.example.com/a")
        assertFalse(prefs.contains("last_open_ts"))
        shadowOf(app).checkActivities(false)
        app.tryOpenAdUrlEvery3Hours(" ")
        app.tryOpenAdUrlEvery3Hours("https://ads.example.com/a")
        app.tryOpenAdUrlEvery3Hours("https://ads.example.com/a")
        assertEquals(1, startedIntents().size)
        prefs.edit().putLong("last_open_ts", System.currentTimeMillis() - 10_800_000L).commit()
        app.tryOpenAdUrlEvery3Hours("https://ads.example.com/a")
        assertEquals(Intent.ACTION_VIEW, startedIntents().single().action)
    }
}

