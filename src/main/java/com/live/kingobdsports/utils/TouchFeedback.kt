package com.live.kingobdsports.utils

import android.content.Context
import android.media.AudioManager

object TouchFeedback {
    fun play(context: Context) {
        // AudioManager plays the click without a View attached to a window.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
