package com.live.kingobdsports.ui.components

import androidx.compose.ui.graphics.painter.Painter

/** One drawer row; link is the URL that a row without its own action opens. */
data class DrawerItem(
    val label: String,
    val icon: Painter,
    val route: String,
    val link: String? = null
)
