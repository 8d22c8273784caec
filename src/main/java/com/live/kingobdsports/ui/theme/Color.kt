package com.live.kingobdsports.ui.theme

import androidx.compose.ui.graphics.Color

val BackgroundDark = Color(0xFF1E1E1E)
val DarkBlue = Color(0xFF252930)
val DarkCard = Color(0xFF2A2D34)
val DarkElevated = Color(0xFF3A3F47)
val Primary = Color(0xFFFF9800)
val TextSecondary = Color(0xFFB0B3B8)
