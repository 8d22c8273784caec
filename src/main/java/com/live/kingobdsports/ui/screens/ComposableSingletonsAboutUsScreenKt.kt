package com.live.kingobdsports.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.live.kingobdsports.R

object ComposableSingletonsAboutUsScreenKt {
  private val lambda1: @Composable () -> Unit = {
    AboutUsScreen()
  }

  /**
   * Brand colours are fixed tints, so the icon ignores the theme's content colour.
   */
  private val lambda2: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.baseline_telegram_24),
      contentDescription = "Telegram",
      modifier = Modifier.size(40.dp),
      tint = Color(0xFF0088CC),
    )
  }

  /**
   * Unlike lambda1 and lambda2 this holder is a var, so the icon getLambda3 returns can be
   * replaced at runtime.
   */
  private var lambda3: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.baseline_facebook_24),
      contentDescription = "Facebook",
      modifier = Modifier.size(40.dp),
      tint = Color(0xFF1877F2),
    )
  }

  /**
   * JvmName gives the getters hyphenated JVM names, which Kotlin source cannot declare as plain
   * identifiers.
   */
  @JvmName(name = "getLambda-1")
  internal fun getLambda1(): @Composable () -> Unit = lambda1

  @JvmName(name = "getLambda-2")
  internal fun getLambda2(): @Composable () -> Unit = lambda2

  @JvmName(name = "getLambda-3")
  internal fun getLambda3(): @Composable () -> Unit = lambda3
}
