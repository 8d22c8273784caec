package com.live.kingobdsports.utils

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * Plays the click through AudioManager, so it needs only a Context; playback still follows the
 * system touch-sound setting.
 */
fun Modifier.clickableWithFeedback(
    context: Context,
    role: Role? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier = composed {

    // Keyed on context and onClick, so a new lambda is built only when either changes; the sound
    // plays before onClick runs.
    val onClickWithSound = remember(context, onClick) {
        {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .playSoundEffect(AudioManager.FX_KEY_CLICK)
            onClick()
        }
    }

    this.then(
        Modifier.clickable(
            enabled = enabled,
            role = role,
            onClick = onClickWithSound
        )
    )
}
