/*
 * Keeps the About Us screen and two tinted social icons as composable lambdas, created once in a
 * singleton and handed out by internal getters. A caller gets the lambda, not its UI, and must
 * invoke it inside a composition, where painterResource and Icon can run.
 */
package com.live.kingobdsports.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.live.kingobdsports.R

object AboutUsContent {
  private val screen: @Composable () -> Unit = {
    AboutUsScreen()
  }

  /**
   * Both icons share a fixed 40 dp size, and each tint replaces the drawable's own colors with a
   * single fixed color.
   */
  private val telegramIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.baseline_telegram_24),
      contentDescription = "Telegram",
      modifier = Modifier.size(40.dp),
      tint = Color(0xFF0088CC),
    )
  }

  private val facebookIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.baseline_facebook_24),
      contentDescription = "Facebook",
      modifier = Modifier.size(40.dp),
      tint = Color(0xFF1877F2),
    )
  }

  internal fun getScreen(): @Composable () -> Unit = screen

  internal fun getTelegramIcon(): @Composable () -> Unit = telegramIcon

  internal fun getFacebookIcon(): @Composable () -> Unit = facebookIcon
}
