/*
 * Opens VideoPlayerActivity for one chosen stream. It clears selectedMatchLinks, suspends for 100
 * ms, then starts the activity with the stream url, referer, origin, DRM license url, full link
 * list and theme flag as extras.
 */
package com.live.kingobdsports.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.live.kingobdsports.VideoPlayerActivity
import com.live.kingobdsports.model.VideoLink
import java.util.ArrayList
import kotlinx.coroutines.delay

suspend fun openVideoPlayer(
    context: Context,
    selectedMatchLinks: MutableState<List<VideoLink>?>,
    videoUrl: String,
    referer: String,
    origin: String,
    drmLicenseUrl: String,
    links: List<VideoLink>,
    isDarkTheme: Boolean
) {
    selectedMatchLinks.value = null
    // Being a suspend call, this must run inside a coroutine.
    delay(100)
    val intent = Intent(context, VideoPlayerActivity::class.java).apply {
        putExtra("videoUrl", videoUrl)
        putExtra("referer", referer)
        putExtra("origin", origin)
        putExtra("drmLicenseUrl", drmLicenseUrl)
        // ArrayList is Serializable, so this uses the Serializable overload; each VideoLink must
        // also be serializable for the extra to be written.
        putExtra("videoLinks", ArrayList(links))
        putExtra("isDarkMode", isDarkTheme)
    }
    context.startActivity(intent)
}
