/*
 * Shows the match list for a navigation destination and turns a tapped match into navigation to
 * the player route. The stream URL, referer, origin and DRM licence URL travel in the route as
 * URL-encoded query parameters.
 */
package com.live.kingobdsports.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.live.kingobdsports.viewmodel.MatchViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Composable
fun MatchListRoute(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    model: MatchViewModel,
    isDarkTheme: Boolean,
    navController: NavHostController
) {
    // Keying the remember on navController reuses one lambda across recompositions, so
    // MatchListScreen receives a stable callback that is rebuilt only when the controller changes.
    val onMatchClick = remember(navController) {
        { videoUrl: String, referer: String?, origin: String?, drmLicenseUrl: String? ->
            val encodedUrl = URLEncoder.encode(videoUrl, StandardCharsets.UTF_8.toString())
            // A null value becomes an empty string, so the player receives "referer=" rather than
            // the text "null".
            val encodedReferer = URLEncoder.encode(referer ?: "", StandardCharsets.UTF_8.toString())
            val encodedOrigin = URLEncoder.encode(origin ?: "", StandardCharsets.UTF_8.toString())
            val encodedDrmUrl = URLEncoder.encode(drmLicenseUrl ?: "", StandardCharsets.UTF_8.toString())
            // Encoding keeps characters such as '&', '=' and '?' inside the URLs from splitting
            // the route into extra parameters.
            navController.navigate("player?videoUrl=$encodedUrl&referer=$encodedReferer&origin=$encodedOrigin&drmLicenseUrl=$encodedDrmUrl")
        }
    }
    MatchListScreen(model, isDarkTheme, onMatchClick)
}
