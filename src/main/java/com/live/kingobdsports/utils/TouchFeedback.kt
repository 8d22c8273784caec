package com.live.kingobdsports.utils

import android.content.Context
import android.view.SoundEffectConstants
import android.view.View

object TouchFeedback {
    fun play(context: Context) {
        // A fresh unattached View per call; only its Context is used for playback.
        val view = View(context)
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
