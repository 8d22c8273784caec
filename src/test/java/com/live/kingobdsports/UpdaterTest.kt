/*
 * Drives MainActivity's update check against the stub server: serve writes update.json and an
 * empty match list into the copied data, startApp builds the activity, waits for the /update
 * request and then briefly for a dialog, and the tests tap that dialog's buttons. The cases cover
 * optional and forced updates, a download ending in an install intent, a failed download, no
 * dialog at all, and the private byte formatter reached by reflection. The After step destroys
 * activities and stops the server, so each test starts with neither.
 */
package com.live.kingobdsports

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.live.kingobdsports.update.UpdateManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdaterTest {
    @After
    fun stop() {
        destroyBuilt()
        StubServer.stop()
    }

    // No matches: a live card's endless pulse would keep Robolectric's looper busy in setup().
    private fun serve(versionCode: Int, force: Boolean, apk: String = "app.apk") = StubServer.start { data ->
        File(data, "matches.json").writeText("[]")
        File(data, "update.json").writeText(
            """{"versionCode": $versionCode, "versionName": "1.1", "apkUrl": "{base}$apk", "forceUpdate": $force}"""
        )
    }

    /** Starts the app, waits for its update check and a moment more, and returns the dialog shown. */
    private fun startApp(): Dialog? {
        val activity = build(MainActivity::class.java).setup().get()
        // With the server stopped no request is ever logged, so the wait is skipped instead of
        // timing out.
        if (StubServer.isRunning) idleUntil { StubServer.logged { "/update" in it } }
        val end = System.currentTimeMillis() + 1000
        // Ends at the first dialog or after one second, so a case expecting no dialog still waits
        // that long.
        idleUntil { ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > end }
        assertFalse(activity.isFinishing)
        // Draining the started-intent queue here leaves later calls with only the intents from the
        // test's own taps.
        startedIntents() // the notification permission request
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newerVersionShowsDialogThatCancelCloses() {
        serve(2, force = false)
        val dialog = startApp()!!
        assertTrue(dialog.isShowing)
        assertEquals("New version 1.1", dialog.text(R.id.tvTitle))
        assertEquals("An update is available.\nDownload now.", dialog.text(R.id.tvMessage))
        dialog.findViewById<View>(R.id.btnWebsite).performClick()
        assertEquals("https://www.updates-portal.example/", startedIntents().single().dataString)
        // With this set, Robolectric throws when no activity resolves an intent, so the second tap
        // passes only if the dialog copes with that.
        shadowOf(app).checkActivities(true) // no browser: the tap does nothing
        dialog.findViewById<View>(R.id.btnWebsite).performClick()
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forcedUpdateHidesCancelAndIgnoresBack() {
        serve(5, force = true)
        val dialog = startApp()!!
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnCancel).visibility)
        @Suppress("DEPRECATION")
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun downloadShowsProgressThenInstalls() {
        serve(2, force = false)
        startApp()!!.findViewById<View>(R.id.btnDownload).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        var install: Intent? = null
        idleUntil { startedIntents().firstOrNull()?.also { install = it } != null }
        idleUntil { progress.text(R.id.progressText) == "100%" }
        // 300,000 bytes divided by 1024 is about 292.97, shown with one decimal as 293.0 KB on
        // both sides.
        assertEquals("293.0 KB / 293.0 KB", progress.text(R.id.progressMbText))
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://com.live.kingobdsports.fileprovider/apk/update.apk", install!!.dataString)
        // The install intent points at the cached file through the file provider and grants read
        // access to whoever opens it.
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(300_000L, File(app.cacheDir, "update.apk").length())
        idleUntil { !progress.isShowing }
    }

    @Test
    fun failedDownloadClosesProgressAndSaysSo() {
        serve(2, force = false, apk = "missing.apk")
        val update = startApp()!!
        update.findViewById<View>(R.id.btnDownload).performClick()
        val progress = ShadowDialog.getLatestDialog()
        idleUntil { !progress.isShowing }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertTrue(update.isShowing)
    }

    @Test
    fun sameVersionOrServerDownShowsNoDialog() {
        // Version 1 with force set must still show no dialog, so the force flag alone does not
        // bring one up.
        serve(1, force = true)
        assertNull(startApp())
        StubServer.stop()
        assertNull(startApp())
    }

    @Test
    fun formatBytesRanges() {
        val activity = build(MainActivity::class.java).create().get()
        val manager = UpdateManager(activity, activity.lifecycleScope)
        // formatBytes is private, so it is called by reflection on the first declared method with
        // that name.
        val format = { bytes: Long -> callPrivate(UpdateManager::class.java, "formatBytes", manager, bytes) }
        assertEquals("1023 B", format(1023))
        // 1023 stays in bytes, 1536 / 1024 gives 1.5 KB and 2 × 1024 × 1024 gives 2.0 MB, matching
        // a step of 1024 per unit with one decimal.
        assertEquals("1.5 KB", format(1536))
        assertEquals("2.0 MB", format(2L * 1024 * 1024))
    }
}
