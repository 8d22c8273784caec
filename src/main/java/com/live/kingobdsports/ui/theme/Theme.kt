package com.live.kingobdsports.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun Kingobd3Theme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) {
            darkColorScheme(primary = Primary, background = BackgroundDark, surface = DarkCard)
        } else {
            lightColorScheme(primary = DarkBlue)
        },
        content = content
    )
}
