/*
 * Exercises VideoPlayerActivity under Robolectric against the stub server. open builds the
 * activity from an intent holding a stream URL, referer, origin, optional DRM license URL and a
 * list of server links. The tests then tap controls found by child index, read the player through
 * reflection, check the request lines the server prints, and judge picker dialogs by which row has
 * the marked background. A second open replaces the activity that the getters read, and each test
 * ends by destroying its activities and stopping the server.
 */
package com.live.kingobdsports

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.live.kingobdsports.model.VideoLink
import com.live.kingobdsports.network.RetrofitInstance
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    /**
     * Served by the stub server at BASE_URL, so each request the player makes shows up in its
     * printed request lines.
     */
    private val stream = RetrofitInstance.BASE_URL + "stream/manifest.mpd"
    /**
     * The second link differs by a query parameter and its own referer and origin, so its request
     * line can be told apart from the first.
     */
    private val links = listOf(
        VideoLink(stream, "Server 1", "https://one.example.com/", "https://one.example.com", null),
        VideoLink("$stream?server=2", "Server 2", "https://two.example.com/", "https://two.example.com", null)
    )
    private lateinit var activity: VideoPlayerActivity
    /**
     * Views are reached by child index of the activity's root layout: 0 player, 1 spinner, 2 left
     * controls, 3 right controls, 4 lock, so reordering the layout breaks these getters.
     */
    private val root get() = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    private val playerView get() = root.getChildAt(0) as PlayerView
    private val left get() = root.getChildAt(2) as ViewGroup
    private val right get() = root.getChildAt(3) as ViewGroup
    /**
     * Reads the private exoPlayer field by reflection, so renaming that field breaks every test
     * that inspects the player.
     */
    private val player get() = activity.field<ExoPlayer>("exoPlayer")

    @After
    fun stop() {
        destroyBuilt()
        StubServer.stop()
    }

    private fun open(videoLinks: List<VideoLink> = links, drm: String = "", beforeShown: () -> Unit = {}) {
        val intent = Intent(app, VideoPlayerActivity::class.java)
            .putExtra("videoUrl", stream)
            .putExtra("referer", "https://one.example.com/")
            .putExtra("origin", "https://one.example.com")
            .putExtra("drmLicenseUrl", drm)
            .putExtra("videoLinks", ArrayList(videoLinks))
        // Only create runs before beforeShown, so a check can see the state ahead of start and
        // resume, such as the spinner still showing.
        val controller = build(VideoPlayerActivity::class.java, intent).create()
        activity = controller.get()
        beforeShown()
        controller.start().postCreate(null).resume().visible()
    }

    /**
     * ExoPlayer prepares on its own threads, so readiness needs idleUntil's real waiting as well
     * as the looper.
     */
    private fun waitReady() = idleUntil { player.playbackState == Player.STATE_READY }

    private fun requested(line: String) = StubServer.logged { it == line }

    /** The row of the latest dialog that shows text, and whether it is marked as the current one. */
    private fun row(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.findText(text)!!.parent as View

    /**
     * A marked row has the light background colour; the cast fails if a row's background is not a
     * GradientDrawable.
     */
    private fun View.isMarked() = (background as GradientDrawable).color!!.defaultColor == Color.parseColor("#EDF7FC")

    @Test
    fun loadsStreamWithLinkHeadersAndHidesSpinnerWhenReady() {
        StubServer.start()
        open { assertEquals(View.VISIBLE, root.getChildAt(1).visibility) }
        waitReady()
        assertEquals(View.GONE, root.getChildAt(1).visibility)
        // The request line carries the ExoPlayer user agent and the referer and origin from the
        // intent extras.
        assertTrue(requested("GET /stream/manifest.mpd ua=ExoPlayer referer=https://one.example.com/ origin=https://one.example.com"))
        assertNull(player.currentMediaItem!!.localConfiguration!!.drmConfiguration)
        open(drm = "http://127.0.0.1:8765/license")
        // Read right after open, so the DRM setup is already on the media item before playback,
        // with ClearKey as its scheme.
        val drm = player.currentMediaItem!!.localConfiguration!!.drmConfiguration!!
        assertEquals(C.CLEARKEY_UUID, drm.scheme)
        assertEquals("http://127.0.0.1:8765/license", drm.licenseUri.toString())
    }

    @Test
    fun overlayFollowsControllerAndBackFinishes() {
        open()
        playerView.showController()
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals(View.VISIBLE, right.visibility)
        playerView.hideController()
        // Hiding may lag behind hideController, so it is polled rather than asserted at once.
        idleUntil { left.visibility == View.GONE && right.visibility == View.GONE }
        left.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun qualityListsTrackHeightsAndPinsTheChoice() {
        open()
        left.getChildAt(1).performClick()
        // Without a server no tracks load, so the quality button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        StubServer.start()
        open()
        waitReady()
        left.getChildAt(1).performClick()
        assertTrue(row("Auto").isMarked())
        assertFalse(row("360p").isMarked())
        row("720p").performClick()
        // Choosing 720p leaves exactly one override, whose first chosen track is 720 pixels tall.
        assertEquals(listOf(720), player.trackSelectionParameters.overrides.values.map { it.mediaTrackGroup.getFormat(it.trackIndices[0]).height })
        left.getChildAt(1).performClick()
        assertTrue(row("720p").isMarked())
        row("Auto").performClick()
        // Auto removes every override, so track choice goes back to the player.
        assertTrue(player.trackSelectionParameters.overrides.isEmpty())
    }

    @Test
    fun serverSwitchesStreamWithItsHeaders() {
        StubServer.start()
        open()
        left.getChildAt(2).performClick()
        assertTrue(row("Server 1").isMarked())
        row("Server 2").performClick()
        // The switch reloads from the second link's URL with that link's referer and origin.
        idleUntil { requested("GET /stream/manifest.mpd?server=2 ua=ExoPlayer referer=https://two.example.com/ origin=https://two.example.com") }
        left.getChildAt(2).performClick()
        assertTrue(row("Server 2").isMarked())
        assertFalse(row("Server 1").isMarked())
        val shown = ShadowDialog.getLatestDialog()
        shown.dismiss()
        open(videoLinks = emptyList())
        left.getChildAt(2).performClick()
        // With no links the server button opens no new dialog, so the latest is still the
        // dismissed one.
        assertSame(shown, ShadowDialog.getLatestDialog())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun resizeMuteSnapshotLockAndPip() {
        open()
        // Five taps walk the aspect cycle once from its start, pairing each mode with the toast
        // that names it.
        val modes = (1..5).map {
            right.getChildAt(0).performClick()
            playerView.resizeMode to ShadowToast.getTextOfLatestToast()
        }
        assertEquals(
            listOf(
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM to "Aspect: ZOOM",
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH to "Aspect: WIDTH",
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT to "Aspect: HEIGHT",
                AspectRatioFrameLayout.RESIZE_MODE_FIT to "Aspect: FIT",
                AspectRatioFrameLayout.RESIZE_MODE_FILL to "Aspect: FILL"
            ),
            modes
        )
        val mute = right.getChildAt(1) as ImageButton
        mute.performClick()
        assertEquals(0f, player.volume)
        assertEquals("Muted", ShadowToast.getTextOfLatestToast())
        // createdFromResId shows which drawable the mute icon was made from after the tap.
        assertEquals(R.drawable.baseline_volume_off_24, shadowOf(mute.drawable).createdFromResId)
        mute.performClick()
        assertEquals(1f, player.volume)
        assertEquals("Unmuted", ShadowToast.getTextOfLatestToast())
        // PlayerView's own video surface is a SurfaceView, so the shot is copied from it and saved.
        right.getChildAt(2).performClick()
        // The save finishes asynchronously, so the test waits for its toast before counting files.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Screenshot saved" }
        // Exactly one file lands in the Screenshots folder under the app's external Pictures
        // directory.
        assertEquals(1, File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Screenshots").list()!!.size)
        val lock = root.getChildAt(4)
        lock.performClick()
        assertEquals("Screen Locked", ShadowToast.getTextOfLatestToast())
        // Locking turns off the controller and hides the left controls, and unlocking restores
        // both.
        assertFalse(playerView.useController)
        assertEquals(View.GONE, left.visibility)
        lock.performClick()
        assertEquals("Screen Unlocked", ShadowToast.getTextOfLatestToast())
        assertTrue(playerView.useController)
        assertEquals(View.VISIBLE, left.visibility)
        // The fourth left control puts the activity into picture-in-picture.
        left.getChildAt(3).performClick()
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun withoutVideoUrlShowsOnlyTheLayout() {
        activity = build(VideoPlayerActivity::class.java).setup().get()
        // Without a videoUrl extra the root holds only two children, so no control groups or lock
        // are added, and the activity stays open.
        assertEquals(2, root.childCount)
        assertFalse(activity.isFinishing)
    }
}
