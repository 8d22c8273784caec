/*
 * Builds the top bar's title text, menu icon and refresh icon once as composable lambdas in a
 * singleton. Each top-level wrapper fetches its lambda and calls it at once, so callers use
 * ordinary composable functions. The title reads the current screen width from the configuration
 * on every composition, so its font size follows changes in width.
 */
package com.live.kingobdsports.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.live.kingobdsports.R

object TopBarContent {
  private val title: @Composable () -> Unit = {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    Text(
      text = "Kingobd Sports",
      color = Color.White,
      fontSize = when {
        // Checks run from the widest screen down and the first match wins: a 500 dp screen gives
        // 17.sp, and exactly 400 dp falls through to 14.sp.
        screenWidthDp > 600 -> 18.sp
        screenWidthDp > 400 -> 17.sp
        screenWidthDp > 350 -> 14.sp
        else -> 13.sp
      },
      fontWeight = FontWeight.SemiBold,
      fontFamily = barlowFont,
    )
  }

  private val menuIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Menu,
      contentDescription = "Menu",
      tint = Color.White,
    )
  }

  private val refreshIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.baseline_refresh_24),
      contentDescription = "Refresh",
      tint = Color.White,
    )
  }

  internal fun getTitle(): @Composable () -> Unit = title

  internal fun getMenuIcon(): @Composable () -> Unit = menuIcon

  internal fun getRefreshIcon(): @Composable () -> Unit = refreshIcon
}

// The top bar's title, menu and refresh icons are the singleton lambdas above.
@Composable
fun KingObdBanner() = TopBarContent.getTitle()()

@Composable
fun HamburgerIcon() = TopBarContent.getMenuIcon()()

@Composable
fun RefreshIcon() = TopBarContent.getRefreshIcon()()
