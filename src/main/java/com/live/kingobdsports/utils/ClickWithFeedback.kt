package com.live.kingobdsports.utils

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * Plays the click through TouchFeedback, so it needs only a Context; playback still follows the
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
            TouchFeedback.play(context)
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
