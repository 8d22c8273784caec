/*
 * Plays a stream URL taken from the launching intent in a full-screen, landscape-only ExoPlayer,
 * and lays a row of round icon buttons over it for back, quality, server, picture-in-picture,
 * aspect ratio, mute, snapshot and a screen lock. onCreate reads the URL, optional Referer and
 * Origin headers, an optional ClearKey license URL and a list of alternative servers, then builds
 * the player so each HTTP request carries those headers. The button rows and the lock button
 * follow the playback controller's visibility through its listener, except while the screen is
 * locked. The server and quality dialogs share one alertDialog field and one layout style: picking
 * a server rebuilds the media source, and picking a quality rewrites the video override on the
 * shared trackSelector. Stopping or destroying the activity releases the player and finishes the
 * activity.
 */
package com.live.kingobdsports

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.live.kingobdsports.model.VideoLink

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoPlayerActivity : AppCompatActivity() {
    private lateinit var playerView: PlayerView
    private lateinit var progressBar: ProgressBar
    private lateinit var leftButtonContainer: LinearLayout
    private lateinit var rightButtonContainer: LinearLayout

    /**
     * Indexes resizeModes and resizeLabels together. The start value 1 is RESIZE_MODE_FILL, the
     * mode onCreate sets on playerView, so the two must be changed together.
     */
    private var resizeModeIndex = 1
    private var isInPipMode = false
    /**
     * Created on first use, which is the first onResume.
     */
    private val analytics by lazy {
        Firebase.analytics
    }

    /**
     * Nullable because the release paths set it to null; every use goes through ?., so calls made
     * after release do nothing.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * When true, the controller is disabled and both button rows are held hidden, leaving only the
     * lock button. It is read by the lock button, the controller visibility listener and the PiP
     * change handler.
     */
    private var isLocked = false
    private lateinit var lockButton: ImageButton

    override fun onResume() {
        super.onResume()
        // Logged each time the activity resumes, so returning from another app counts as another
        // view.
        analytics.logEvent("screen_view") {
            param("screen_name", "video_player")
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The flag is set before PiP is entered. The handler below clears it after every mode
        // change, so it affects only the first change that follows.
        userClosedPiP = true
        enterPictureInPictureMode(buildPictureInPictureParams())
    }

    private fun buildPictureInPictureParams(): PictureInPictureParams {
        // No aspect ratio or source rectangle is set, so the system chooses the PiP window's
        // shape.
        return PictureInPictureParams.Builder().build()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        isInPipMode = isInPictureInPictureMode
        // The PiP window shows only the video, so the controller is off there. It is switched back
        // on when PiP ends, unless the screen is locked.
        playerView.useController = !isInPictureInPictureMode && !isLocked

        // The player is released, and the activity finished, only when PiP ends while the flag is
        // still set.
        if (!isInPictureInPictureMode && userClosedPiP) {
            releasePlayer()
        }

        // Cleared on every change, so a stale value cannot release the player on a later PiP exit.
        userClosedPiP = false
    }


    /**
     * Nulls the field after releasing, so later ?. calls do nothing. It also calls finish, so
     * every caller closes the screen.
     */
    private fun releasePlayer() {
        exoPlayer?.pause()
        exoPlayer?.release()
        exoPlayer = null
        finish()
    }

    /**
     * Stopping tears down playback and ends the activity. A later onDestroy then finds exoPlayer
     * null, and its release calls do nothing.
     */
    override fun onStop() {
        super.onStop()
        exoPlayer?.pause()
        exoPlayer?.release()
        exoPlayer = null
        finish()
    }

    /**
     * Used by the on-screen PiP button. Clearing the flag keeps the PiP change handler from
     * treating this as the user leaving.
     */
    private fun goToHomeAndEnterPiP() {
        userClosedPiP = false
        enterPictureInPictureMode(buildPictureInPictureParams())
    }

    /**
     * Builds every view in code: the player, a spinner, two button rows and a lock button, stacked
     * in one FrameLayout. It then reads the intent extras, creates the player and wires the
     * overlay. The order matters: the content view is set before the window cutout and fullscreen
     * settings, and the method returns early without a videoUrl.
     */
    @SuppressLint("ClickableViewAccessibility", "UnsafeOptInUsageError")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake while this window is visible, for the whole of playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // No layout XML is used; children added later to this FrameLayout are drawn above earlier
        // ones.
        val rootLayout = FrameLayout(this)

        // Inserted at index 0 of the PlayerView, below its own children. The player draws into it
        // through setVideoTextureView below.
        val videoSurface = TextureView(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        playerView = PlayerView(this).apply {
            // Matches resizeModeIndex 1, so the first tap of the aspect button moves on to ZOOM.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            controllerAutoShow = true
            // The controller hides 3000 ms after the last interaction. The visibility listener at
            // the end of onCreate hides the button rows at the same moment.
            controllerShowTimeoutMs = 3000
            useController = true

            addView(videoSurface, 0)
        }
        // Visible until the player first reaches STATE_READY; the listener below toggles it after
        // that.
        progressBar = ProgressBar(this).apply {
            isIndeterminate = true
            visibility = View.VISIBLE
        }
        // A fixed 100 x 100 px box, centred over the video.
        val progressLayout = FrameLayout.LayoutParams(100, 100, Gravity.CENTER)

        rootLayout.addView(playerView)
        rootLayout.addView(progressBar, progressLayout)

        setContentView(rootLayout)
        // On API 28 and above, the window may draw into the display cutout on the short edges, so
        // landscape video can use the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // Allows both landscape directions by sensor, but never portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        makeFullScreen()

        // Without a videoUrl extra, the method stops here: the layout and spinner are shown, but
        // no player, button or server list is set up.
        val videoUrl = intent.getStringExtra("videoUrl") ?: return
        // Used by showServerDialog to mark as selected the row whose videoUrl equals this value.
        currentVideoUrl = videoUrl
        val referer = intent.getStringExtra("referer")
        val origin = intent.getStringExtra("origin")
        // A missing extra, or one of another type, yields an empty list, and showServerDialog then
        // does nothing.
        serverList = intent.getSerializableExtra("videoLinks") as? ArrayList<VideoLink> ?: emptyList()
        val drmLicenseUrl = intent.getStringExtra("drmLicenseUrl")

        // User-Agent is always sent; Referer and Origin are added only when the extras are
        // present. They become default properties for each request made through this factory.
        val headers = mutableMapOf("User-Agent" to "ExoPlayer")
        if (referer != null) headers["Referer"] = referer
        if (origin != null) headers["Origin"] = origin

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers)


        val mediaSourceFactory = DefaultMediaSourceFactory(httpDataSourceFactory)

        // While no video override is set, adaptive selection lets the player move between video
        // tracks by measured bandwidth. The "Auto" quality entry returns to this state.
        val abrTrackSelectionFactory = AdaptiveTrackSelection.Factory()

        // Kept in a field because showQualityChooser reads its mapped track info and writes its
        // overrides.
        trackSelector = DefaultTrackSelector(this, abrTrackSelectionFactory)

        // The player uses the shared track selector and the header-carrying media source factory,
        // so each MediaItem set on it is loaded with those headers.
        exoPlayer = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(mediaSourceFactory)
            .build().apply {
                setVideoTextureView(videoSurface)
                setMediaItem(MediaItem.fromUri(videoUrl))
                prepare()
                playWhenReady = true
            }

        playerView.player = exoPlayer
        playerView.useController = true
        playerView.showController()

        exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Shown in every state other than READY (IDLE, BUFFERING, ENDED), so it reappears
                // during rebuffering and after playback ends.
                progressBar.visibility = if (state==ExoPlayer.STATE_READY) View.GONE else View.VISIBLE
            }
        })

        // Built with the same URL, plus a ClearKey DRM configuration when the license URL is
        // non-empty; a null or empty URL gives no DRM configuration. setMediaItem replaces the
        // item set earlier, and prepare loads this one.
        val mediaItem = MediaItem.Builder()
            .setUri(videoUrl)
            .setDrmConfiguration(
                if (!drmLicenseUrl.isNullOrEmpty()) {
                    MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                        .setLicenseUri(drmLicenseUrl)
                        .build()
                } else null
            )
            .build()
        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
        exoPlayer?.playWhenReady = true


        // Top-start row for navigation buttons. It starts hidden; the controller visibility
        // listener shows it.
        leftButtonContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.START
                topMargin = 24
                marginStart = 24
            }
            setPadding(4, 4, 4, 4)
            visibility = View.GONE
        }
        rightButtonContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = 24
                // The lock button sits at top-end, 24 px from the edge and 110 px wide, so it ends
                // 134 px from the edge. The 140 px margin leaves a 6 px gap between it and this
                // row.
                marginEnd = 140
            }
            setPadding(4, 4, 4, 4)
            visibility = View.GONE
        }

        // finish leads to onStop and onDestroy, which release the player.
        val backButton = createIconButton(R.drawable.baseline_arrow_back_24) { finish() }
        val qualityButton = createIconButton(R.drawable.baseline_hd_24) { showQualityChooser() }
        val serverBtn = createIconButton(R.drawable.baseline_cloud_queue_24) { showServerDialog() }
        val pipButton = createIconButton(R.drawable.baseline_picture_in_picture_24) {
            goToHomeAndEnterPiP()
        }

        val resizeBtn = createIconButton(R.drawable.baseline_crop_24) {
            // The index cycles 0..4 and wraps. It starts at 1 (FILL), the mode playback starts in,
            // so the first tap selects ZOOM.
            resizeModeIndex = (resizeModeIndex + 1) % resizeModes.size
            playerView.resizeMode = resizeModes[resizeModeIndex]
            Toast.makeText(this, "Aspect: ${resizeLabels[resizeModeIndex]}", Toast.LENGTH_SHORT).show()
        }

        muteButton = createIconButton(R.drawable.baseline_volume_up_24) {
            // Only a volume of exactly 0f counts as muted; any other value is treated as unmuted,
            // so the tap mutes. The icon is swapped to show the new state.
            if (exoPlayer?.volume == 0f) {
                exoPlayer?.volume = 1f
                muteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_volume_up_24))
                Toast.makeText(this, "Unmuted", Toast.LENGTH_SHORT).show()
            } else {
                exoPlayer?.volume = 0f
                muteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_volume_off_24))
                Toast.makeText(this, "Muted", Toast.LENGTH_SHORT).show()
            }
        }

        val snapshotBtn = createIconButton(R.drawable.baseline_add_a_photo_24) {
            // Only a SurfaceView is copied. A view of any other type, or none, gets the "not
            // ready" toast.
            val videoSurfaceView = playerView.videoSurfaceView

            if (videoSurfaceView is SurfaceView) {
                val bitmap = Bitmap.createBitmap(videoSurfaceView.width, videoSurfaceView.height, Bitmap.Config.ARGB_8888)
                // PixelCopy works asynchronously. The callback is posted to the main looper, so
                // the file write and the toasts run on the UI thread.
                PixelCopy.request(videoSurfaceView, bitmap, { result ->
                    if (result == PixelCopy.SUCCESS) {
                        // The timestamp has one-second resolution, and Locale.US keeps the digits
                        // ASCII. Two snapshots in the same second get the same name, and the
                        // second overwrites the first file.
                        val filename = "screenshot_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".png"
                        // An app-specific directory under external Pictures; mkdirs creates it
                        // when missing and does nothing otherwise.
                        val directory = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Screenshots")
                        directory.mkdirs()
                        val file = File(directory, filename)
                        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                        // Also copies the saved file into the shared MediaStore image collection,
                        // using the file name as the title.
                        MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null)
                        Toast.makeText(this, "Screenshot saved", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "Screenshot failed", Toast.LENGTH_SHORT).show()
                    }
                }, Handler(Looper.getMainLooper()))
            } else {
                Toast.makeText(this, "SurfaceView not ready", Toast.LENGTH_SHORT).show()
            }
        }

        lockButton = createIconButton(R.drawable.baseline_lock_open_24) {
            isLocked = !isLocked

            // A disabled controller is hidden and is not shown by touches, so while locked only
            // the lock button stays on screen.
            playerView.useController = !isLocked

            if (isLocked) {
                lockButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_lock_24))
                leftButtonContainer.visibility = View.GONE
                rightButtonContainer.visibility = View.GONE
                // Kept visible while locked, since it is the only way to unlock.
                lockButton.visibility = View.VISIBLE
                Toast.makeText(this, "Screen Locked", Toast.LENGTH_SHORT).show()
            } else {
                lockButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_lock_open_24))
                // Showing the controller again triggers the visibility listener, which keeps the
                // rows in step with it from here on.
                playerView.showController()
                leftButtonContainer.visibility = View.VISIBLE
                rightButtonContainer.visibility = View.VISIBLE
                Toast.makeText(this, "Screen Unlocked", Toast.LENGTH_SHORT).show()
            }
        }

        // The same 110 x 110 px size as the icon buttons from createIconButton, but placed alone
        // at the top-end corner of the root layout.
        lockButton.layoutParams = FrameLayout.LayoutParams(110, 110).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = 24
            marginEnd = 24
        }

        leftButtonContainer.addView(backButton)
        leftButtonContainer.addView(qualityButton)
        leftButtonContainer.addView(serverBtn)
        leftButtonContainer.addView(pipButton)

        rightButtonContainer.addView(resizeBtn)
        rightButtonContainer.addView(muteButton)
        rightButtonContainer.addView(snapshotBtn)

        // Added after the player and spinner, so the rows and the lock button are drawn on top of
        // them.
        rootLayout.addView(leftButtonContainer)
        rootLayout.addView(rightButtonContainer)
        rootLayout.addView(lockButton)


        // Mirrors each controller show or hide onto the overlay. While locked, the rows are forced
        // to GONE and the lock button to VISIBLE, whatever the controller reports.
        playerView.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            if (isLocked) {
                leftButtonContainer.visibility = View.GONE
                rightButtonContainer.visibility = View.GONE
                lockButton.visibility = View.VISIBLE
            } else {
                leftButtonContainer.visibility = visibility
                rightButtonContainer.visibility = visibility
                lockButton.visibility = visibility
            }
        })
    }


    @SuppressLint("RestrictedApi")
    private fun createIconButton(iconRes: Int, onClick: () -> Unit) = ImageButton(this).apply {
        setImageDrawable(ContextCompat.getDrawable(context, iconRes))
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#4D000000"))
        }
        setColorFilter(ContextCompat.getColor(context, android.R.color.white))
        layoutParams = LinearLayout.LayoutParams(110, 110).apply { marginEnd = 16 }
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
        setPadding(20, 20, 20, 20)
        setOnClickListener { onClick() }
    }

    private fun addResizeButton(buttonContainer: LinearLayout) {
        val btn = createIconButton(R.drawable.baseline_crop_24) {
            resizeModeIndex = (resizeModeIndex + 1) % resizeModes.size
            playerView.resizeMode = resizeModes[resizeModeIndex]
            Toast.makeText(this, "Aspect: ${resizeLabels[resizeModeIndex]}", Toast.LENGTH_SHORT).show()
        }
        buttonContainer.addView(btn)
    }

    /**
     * Does nothing when serverList is empty. Otherwise it shows a rounded dialog with a header and
     * a scrolling list holding one radio-style row per server.
     */
    private fun showServerDialog() {
        if (serverList.isNotEmpty()) {
            val dialogFont = ResourcesCompat.getFont(this, R.font.barlow_condensed_regular)
            val builder = MaterialAlertDialogBuilder(this)

            // A height of 0 with weight 1 makes the scroll view fill whatever height the header
            // leaves inside the window size set at the end.
            val scrollView = ScrollView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
                setPadding(0, 0, 0, 0)
                setBackgroundColor(Color.WHITE)
            }
            val linearLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(Color.WHITE)
                setPadding(0, 0, 0, 20)
            }

            val headerLayout = RelativeLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(32, 32, 32, 32)
                elevation = 8f
                setBackgroundColor(Color.WHITE)
            }

            val titleText = TextView(this).apply {
                text = "Change Server"
                textSize = 18f
                setTextColor(Color.BLACK)
                typeface = dialogFont
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            }

            val closeButton = ImageView(this).apply {
                setImageResource(R.drawable.baseline_close_24)
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }

                setOnClickListener {
                    // Dismisses whatever alertDialog refers to when tapped, which is this dialog
                    // because it is assigned just before show.
                    alertDialog?.dismiss()
                }
            }

            headerLayout.addView(titleText)
            headerLayout.addView(closeButton)

            val outerLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.TRANSPARENT)
            }

            outerLayout.addView(headerLayout)
            outerLayout.addView(scrollView)

            val dialogView = FrameLayout(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                background = GradientDrawable().apply {
                    cornerRadius = 30f
                    setStroke(3, Color.BLACK)
                    setColor(Color.WHITE)
                }
                // Clipping to the background's outline keeps the white children inside the 30 px
                // rounded corners.
                clipToOutline = true
                outlineProvider = ViewOutlineProvider.BACKGROUND
                elevation = 20f
            }
            dialogView.addView(outerLayout)

            for (server in serverList) {
                // A row counts as selected when its URL equals currentVideoUrl. If two servers
                // share a URL, both show as selected; if none match, none do.
                val isSelected = currentVideoUrl == server.videoUrl

                val selectedBgColor = "#EDF7FC"
                val unselectedBgColor = Color.WHITE

                val rowLayout = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(24, 16, 24, 0)
                    }
                    setPadding(24, 24, 24, 24)
                    background = GradientDrawable().apply {
                        cornerRadius = 20f
                        setStroke(3, if (isSelected) Color.BLACK else Color.LTGRAY)
                        setColor(if (isSelected) Color.parseColor(selectedBgColor) else unselectedBgColor)
                    }
                }

                // The radio mark is two ovals: a 50 px ring, and a 35 px centred dot filled black
                // only on the selected row.
                val radioButtonContainer = FrameLayout(this).apply {
                    layoutParams = LinearLayout.LayoutParams(50, 50)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.WHITE)
                        setStroke(2, if (isSelected) Color.BLACK else Color.LTGRAY)
                    }
                }

                val innerCircle = View(this).apply {
                    layoutParams = FrameLayout.LayoutParams(35, 35, Gravity.CENTER)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(if (isSelected) Color.BLACK else Color.TRANSPARENT)
                    }
                }
                radioButtonContainer.addView(innerCircle)

                val linkName = TextView(this).apply {
                    text = server.linkName
                    textSize = 15f
                    // A negative top padding of -6 px lifts the text to line up with the circle.
                    setPadding(20, -6, 0, 0)
                    typeface = dialogFont
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(Color.BLACK)
                }

                rowLayout.addView(radioButtonContainer)
                rowLayout.addView(linkName)

                // The headers come only from this server's fields; the Referer and Origin passed
                // to the activity are not carried over.
                rowLayout.setOnClickListener {
                    val headers = mutableMapOf("User-Agent" to "ExoPlayer")
                    server.referer?.let { headers["Referer"] = it }
                    server.origin?.let { headers["Origin"] = it }

                    val dataSourceFactory = DefaultHttpDataSource.Factory()
                        .setDefaultRequestProperties(headers)

                    val mediaItemBuilder = MediaItem.Builder()
                        .setUri(Uri.parse(server.videoUrl))

                    // Unlike onCreate, which skips an empty license URL, this step checks only for
                    // null.
                    server.drmLicenseUrl?.let { licenseUrl ->
                        mediaItemBuilder.setDrmConfiguration(
                            MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                                .setLicenseUri(licenseUrl)
                                .build()
                        )
                    }

                    val mediaItem = mediaItemBuilder.build()

                    // A new factory is built so this server's headers apply. setMediaSource
                    // bypasses the media source factory given to the player in onCreate.
                    val mediaSource = DefaultMediaSourceFactory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                    // Stops the old stream before swapping sources, then prepares the new one and
                    // starts it when ready.
                    exoPlayer?.stop()
                    exoPlayer?.setMediaSource(mediaSource)
                    exoPlayer?.prepare()
                    exoPlayer?.playWhenReady = true

                    // Recorded so the next opening of the dialog marks this row. The spinner is
                    // shown at once because the listener hides it only on STATE_READY.
                    currentVideoUrl = server.videoUrl
                    progressBar.visibility = View.VISIBLE
                    alertDialog?.dismiss()
                }

                linearLayout.addView(rowLayout)
            }

            // A 40 px white spacer after the last row.
            val spaceView = View(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    40
                )
                setBackgroundColor(Color.WHITE)
            }
            linearLayout.addView(spaceView)

            scrollView.addView(linearLayout)

            builder.setView(dialogView)
            // Assigned before show so the close button and row clicks can dismiss it; the quality
            // dialog overwrites the same field.
            alertDialog = builder.create()
            alertDialog?.show()
            // A transparent window background leaves only the rounded dialogView visible.
            alertDialog?.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())

            // Sized after show, to 40% of screen width and 80% of screen height. On a 2400 x 1080
            // landscape screen, that gives 960 x 864 px.
            alertDialog?.window?.setLayout(
                (resources.displayMetrics.widthPixels * 0.40).toInt(),
                (resources.displayMetrics.heightPixels * 0.80).toInt()
            )
        }
    }

    /**
     * The dialog most recently created by either the server or the quality chooser.
     */
    private var alertDialog: AlertDialog? = null
    private var userClosedPiP = false


    /**
     * Order must match resizeLabels index by index; the aspect button cycles through both lists
     * together.
     */
    private val resizeModes = listOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT,
        AspectRatioFrameLayout.RESIZE_MODE_FILL,
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
    )

    private val resizeLabels = listOf("FIT", "FILL", "ZOOM", "WIDTH", "HEIGHT")

    private var currentVideoUrl: String? = null
    /**
     * Assigned in onCreate only after a videoUrl has been found.
     */
    private lateinit var serverList: List<VideoLink>

    private lateinit var muteButton: ImageButton

    private lateinit var trackSelector: DefaultTrackSelector

    @SuppressLint("RestrictedApi")
    private fun showQualityChooser() {
        // Null until the selector has mapped tracks for the current media; the method then returns
        // without showing a dialog.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        // Each entry holds a label, a track group and a track index. The leading "Auto" entry has
        // nulls, which means clearing the overrides.
        val trackList = mutableListOf<Triple<String, TrackGroup?, Int?>>()
        trackList.add(Triple("Auto", null, null))
        var selectedIndex = 0

        for (i in 0 until mappedTrackInfo.rendererCount) {
            // Only video renderers contribute entries.
            if (mappedTrackInfo.getRendererType(i) != C.TRACK_TYPE_VIDEO) continue
            val trackGroups = mappedTrackInfo.getTrackGroups(i)
            for (groupIndex in 0 until trackGroups.length) {
                val group = trackGroups[groupIndex]
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    // Formats with no known height (Format.NO_VALUE, which is -1) or a height of 0
                    // are left out.
                    if (format.height > 0) {
                        // Labels use only the height, so two tracks of the same height but
                        // different bitrates both appear as, for example, "720p".
                        val label = "${format.height}p"
                        trackList.add(Triple(label, group, trackIndex))
                        // Picks the last entry whose track is in the current override for its
                        // group. With no override, selectedIndex stays 0, which is "Auto".
                        if (trackSelector.parameters.overrides[group]?.trackIndices?.contains(trackIndex) == true) {
                            selectedIndex = trackList.lastIndex
                        }
                    }
                }
            }
        }

        val dialogFont = ResourcesCompat.getFont(this, R.font.barlow_condensed_regular)
        val builder = MaterialAlertDialogBuilder(this)

        val scrollView = ScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
            setPadding(0, 0, 0, 0)
            setBackgroundColor(Color.WHITE)
        }
        val listLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.WHITE)
            setPadding(0, 0, 0, 20)
        }

        val headerLayout = RelativeLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(32, 32, 32, 32)
            elevation = 8f
            setBackgroundColor(Color.WHITE)
        }

        val titleText = TextView(this).apply {
            text = "Select Quality"
            textSize = 18f
            setTextColor(Color.BLACK)
            typeface = dialogFont
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val closeButton = ImageView(this).apply {
            setImageResource(R.drawable.baseline_close_24)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            setOnClickListener {
                alertDialog?.dismiss()
            }
        }

        headerLayout.addView(titleText)
        headerLayout.addView(closeButton)

        val outerLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
        }

        outerLayout.addView(headerLayout)
        outerLayout.addView(scrollView)

        val dialogView = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            background = GradientDrawable().apply {
                cornerRadius = 30f
                setStroke(3, Color.BLACK)
                setColor(Color.WHITE)
            }
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.BACKGROUND
            elevation = 20f
        }
        dialogView.addView(outerLayout)

        // Builds one row per entry, styled like the server dialog; the row at selectedIndex gets
        // the filled dot and the blue tint.
        for ((index, item) in trackList.withIndex()) {
            val (label, group, trackIndex) = item
            val isSelected = index == selectedIndex

            val selectedBgColor = "#EDF7FC"
            val unselectedBgColor = Color.WHITE

            val rowLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(24, 16, 24, 0)
                }
                setPadding(24, 24, 24, 24)
                background = GradientDrawable().apply {
                    cornerRadius = 20f
                    setStroke(3, if (isSelected) Color.BLACK else Color.LTGRAY)
                    setColor(if (isSelected) Color.parseColor(selectedBgColor) else unselectedBgColor)
                }
            }

            val radioButtonContainer = FrameLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(50, 50)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.WHITE)
                    setStroke(2, if (isSelected) Color.BLACK else Color.LTGRAY)
                }
            }

            val innerCircle = View(this).apply {
                layoutParams = FrameLayout.LayoutParams(35, 35, Gravity.CENTER)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (isSelected) Color.BLACK else Color.TRANSPARENT)
                }
            }
            radioButtonContainer.addView(innerCircle)

            val qualityText = TextView(this).apply {
                text = label
                textSize = 15f
                setPadding(20, -6, 0, 0)
                typeface = dialogFont
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(Color.BLACK)
            }

            rowLayout.addView(radioButtonContainer)
            rowLayout.addView(qualityText)

            rowLayout.setOnClickListener {
                // Each pick starts by enabling the video type and removing every existing video
                // override, so overrides never pile up.
                val params = trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                    .clearOverridesOfType(C.TRACK_TYPE_VIDEO)

                // The "Auto" row has a null group and index, so only the clearing happens and
                // adaptive selection resumes.
                if (group != null && trackIndex != null) {
                    // Pins this group to the single chosen track.
                    params.addOverride(TrackSelectionOverride(group, listOf(trackIndex)))
                }

                trackSelector.setParameters(params.build())
                alertDialog?.dismiss()
            }
            listLayout.addView(rowLayout)
        }

        val spaceView = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                40
            )
            setBackgroundColor(Color.WHITE)
        }
        listLayout.addView(spaceView)

        scrollView.addView(listLayout)

        // Shown and sized the same way as the server dialog: transparent window, 40% of the width
        // by 80% of the height.
        builder.setView(dialogView)
        alertDialog = builder.create()
        alertDialog?.show()
        alertDialog?.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())

        alertDialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.40).toInt(),
            (resources.displayMetrics.heightPixels * 0.80).toInt()
        )
    }

    @Suppress("DEPRECATION")
    private fun makeFullScreen() {
        // On API 30 and above, the insets controller hides the status and navigation bars; a swipe
        // shows them briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(WindowInsets.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Below API 30, the deprecated flags are used; IMMERSIVE_STICKY hides the bars again
            // after a swipe shows them.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * releasePlayer does nothing further if onStop has already released the player. quitSafely
     * lets messages already queued on the thread finish before it stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        pixelCopyHandlerThread.quitSafely()
    }

    private fun takeScreenshotWithPixelCopy(surfaceView: SurfaceView, onResult: (Bitmap?) -> Unit) {
        val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
        try {
            PixelCopy.request(
                surfaceView,
                bitmap,
                { result ->
                    if (result != PixelCopy.SUCCESS) {
                        Toast.makeText(this, "Screenshot failed", Toast.LENGTH_SHORT).show()
                    }
                },
                Handler(Looper.getMainLooper())
            )
        } catch (e: Exception) {
            e.printStackTrace()
            onResult(null)
        }
    }

    /**
     * Started as soon as the activity object is constructed, and stopped in onDestroy.
     */
    private val pixelCopyHandlerThread = HandlerThread("PixelCopier").apply { start() }
    private val pixelCopyHandler by lazy { Handler(pixelCopyHandlerThread.looper) }
}
