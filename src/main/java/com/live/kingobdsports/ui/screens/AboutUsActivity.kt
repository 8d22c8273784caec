/*
 * Hosts AboutUsScreen as this activity's Compose content, set only after super.onCreate has
 * initialised the activity.
 */
package com.live.kingobdsports.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AboutUsScreen()
        }
    }
}
