/*
 * Checks three start-up behaviours under Robolectric: opening a OneSignal notification starts
 * MainActivity with exact task flags, each resumed activity logs a screen_view event, and the
 * notification permission is requested only when missing. Activities come from build, so end
 * destroys them after every test, and analytics calls reach the RecordingAnalytics shadow only in
 * the test whose Config installs it.
 */
package com.live.kingobdsports

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.NotificationOpenedReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Records the events that reach FirebaseAnalytics. */
@Implements(FirebaseAnalytics::class)
class RecordingAnalytics {
    /**
     * Replaces FirebaseAnalytics.logEvent while the shadow is active, recording the event name and
     * the screen_name parameter, which reads as null when the bundle or key is absent.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += "$name ${params?.getString("screen_name")}"
    }

    companion object {
        /**
         * A companion list outlives each test, so a test that reads it clears it first.
         */
        val events = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
class StartServicesTest {
    @After
    fun end() = destroyBuilt()

    @Test
    fun openedNotificationStartsMainActivity() {
        val opened = Intent(app, NotificationOpenedReceiver::class.java)
            .putExtra("onesignalData", """{"custom": "{\"i\": \"n-1\"}", "alert": "Kick-off"}""")
            .putExtra("androidNotificationId", 1)
        build(NotificationOpenedReceiver::class.java, opened).setup()
        // single fails unless exactly one started intent targets MainActivity.
        val main = startedIntents().single { it.component?.className == MainActivity::class.java.name }
        // Exact equality, so an extra flag on the intent also fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, main.flags)
    }

    @Test
    @Config(shadows = [RecordingAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
    fun activitiesLogScreenViewWhenResumed() {
        RecordingAnalytics.events.clear()
        build(MainActivity::class.java).setup()
        build(VideoPlayerActivity::class.java).setup()
        assertEquals(listOf("screen_view home", "screen_view video_player"), RecordingAnalytics.events)
    }

    @Test
    fun notificationPermissionAskedOnlyWhenNotGranted() {
        val asking = build(MainActivity::class.java).setup().get()
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(asking).lastRequestedPermission.requestedPermissions.toList()
        )
        // Granting before the second build means that activity finds the permission held and asks
        // nothing.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val granted = build(MainActivity::class.java).setup().get()
        assertNull(shadowOf(granted).lastRequestedPermission)
    }
}
