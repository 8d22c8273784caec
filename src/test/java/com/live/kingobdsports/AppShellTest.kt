package com.live.kingobdsports

import android.content.Intent
import android.media.AudioManager
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.live.kingobdsports.ui.screens.AboutUsActivity
import com.live.kingobdsports.utils.ThemePreferenceManager
import com.live.kingobdsports.utils.TouchFeedback
import com.live.kingobdsports.utils.clickableWithFeedback
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // The DataStore outlives a test in this process, so each test leaves the theme light.
    @After
    fun lightTheme() = runBlocking { ThemePreferenceManager.saveThemePreference(app, false) }

    private fun skipSplash() {
        rule.mainClock.advanceTimeBy(3100)
        startedIntents() // the notification permission request
    }

    private fun settingsSwitch() = rule.onNode(isToggleable())

    private fun openTab(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.onNodeWithContentDescription(description).assertIsSelected()
    }

    @Test
    fun splashThenMainScreenInLightTheme() {
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Kingobd Sports").assertIsDisplayed()
        rule.onNodeWithText("Join").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(3100)
        rule.onNodeWithText("KINGOBDSports").assertIsDisplayed()
        rule.onNodeWithText("Join").assertIsDisplayed()
        rule.onNodeWithContentDescription("Toggle Theme").assertIsDisplayed()
        rule.onNodeWithContentDescription("Soccer").assertIsSelected()
        rule.mainClock.autoAdvance = true
        openTab("Settings")
        settingsSwitch().assertIsOff()
    }

    @Test
    fun themeButtonFlipsAtOnceAndIsRestored() {
        skipSplash()
        rule.onNodeWithContentDescription("Toggle Theme").performClick()
        openTab("Settings")
        settingsSwitch().assertIsOn()
        idleUntil { runBlocking { ThemePreferenceManager.loadThemePreferenceOnce(app) } }
        rule.activityRule.scenario.recreate()
        skipSplash()
        openTab("Settings")
        settingsSwitch().assertIsOn()
    }

    @Test
    fun bottomTabsAndJoin() {
        skipSplash()
        openTab("Favorites")
        openTab("Settings")
        rule.onNodeWithText("Dark theme").assertIsDisplayed()
        settingsSwitch().performClick()
        settingsSwitch().assertIsOn()
        openTab("Soccer")
        rule.onNodeWithText("Join").performClick()
        assertEquals("tg://resolve?domain=examplechannel", startedIntents().single().dataString)
        shadowOf(app).checkActivities(true) // no Telegram: the tap does nothing
        rule.onNodeWithText("Join").performClick()
    }

    @Test
    fun drawerItems() {
        skipSplash()
        rule.onRoot().performTouchInput { swipeRight(startX = 0f, endX = width / 2f) }
        for ((item, title) in listOf("Notice" to "Important Notice", "Copyright" to "Copyright Disclaimer")) {
            rule.onNodeWithText(item).performClick()
            rule.onNodeWithText(title).assertIsDisplayed()
            rule.onNodeWithText("OK").performClick()
            rule.onNodeWithText(title).assertDoesNotExist()
        }
        val links = mapOf(
            "Join Telegram" to "tg://resolve?domain=examplestreams",
            "Follow Facebook" to "fb://page/100000000000000",
            "Visit Website" to "https://app.examplestreams.example/",
            "Update App" to "https://app.examplestreams.example/"
        )
        for ((item, url) in links) {
            rule.onNodeWithText(item).performClick()
            val intent = startedIntents().single()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        shadowOf(app).checkActivities(true) // no app for the link: the tap does nothing
        rule.onNodeWithText("Join Telegram").performClick()
        shadowOf(app).checkActivities(false)
        rule.onNodeWithText("About Us").performClick()
        assertEquals(AboutUsActivity::class.java.name, startedIntents().single().component?.className)
        rule.onNodeWithText("Share App").performClick()
        val chooser = startedIntents().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://app.examplestreams.example/"))
        rule.onNodeWithText("Exit App").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class AboutUsTest {
    @get:Rule
    val rule = createAndroidComposeRule<AboutUsActivity>()

    @Test
    fun aboutUsShowsItsRowsAndOpensItsLinks() {
        rule.onNodeWithContentDescription("Stadium Live Logo").assertIsDisplayed()
        rule.onNodeWithText("Stadium Live").assertIsDisplayed()
        rule.onNodeWithText("Stadium Live Team").assertIsDisplayed()
        rule.onNodeWithText("free video streaming platform", substring = true).assertIsDisplayed()
        rule.onNodeWithText("support@stadiumlive.example").performClick()
        val mail = startedIntents().single()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@stadiumlive.example", mail.dataString)
        rule.onNodeWithContentDescription("Telegram").performClick()
        rule.onNodeWithContentDescription("Facebook").performClick()
        assertEquals(
            listOf("tg://resolve?domain=stadiumlive", "fb://page/100000000000000"),
            startedIntents().map { it.dataString }
        )
        shadowOf(app).checkActivities(true) // no mail or Telegram app: the taps do nothing
        rule.onNodeWithText("support@stadiumlive.example").performClick()
        rule.onNodeWithContentDescription("Telegram").performClick()
    }

    @Test
    @Config(shadows = [RecordingAudio::class])
    fun clickHelpersPlayTheClickSound() {
        RecordingAudio.effects.clear()
        TouchFeedback.play(app)
        rule.activity.setContent { Text("Tap", Modifier.clickableWithFeedback(rule.activity) {}) }
        rule.onNodeWithText("Tap").performClick()
        assertEquals(listOf(AudioManager.FX_KEY_CLICK, AudioManager.FX_KEY_CLICK), RecordingAudio.effects)
    }
}

/** Records the sound effects that reach AudioManager. */
@Implements(AudioManager::class)
class RecordingAudio {
    @Implementation
    fun playSoundEffect(effectType: Int) {
        effects += effectType
    }

    companion object {
        val effects = mutableListOf<Int>()
    }
}
