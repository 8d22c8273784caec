package com.live.kingobdsports.utils

import android.content.Context
import com.live.kingobdsports.ui.components.playTouchSound

object TouchFeedback {
    fun play(context: Context) {
        // playTouchSound plays the click through AudioManager, which needs no View attached to a
        // window.
        playTouchSound(context)
    }
}
