/*
 * Makes an element clickable so that each tap plays the host view's standard click sound and then
 * runs the caller's action. It is built inside composed, so each use reads the view it is shown
 * in.
 */
package com.live.kingobdsports.utils

import android.view.SoundEffectConstants
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role

fun Modifier.clickableWithFeedback(
    enabled: Boolean = true,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    val view = LocalView.current

    // Keyed on view and onClick, so the wrapped lambda is rebuilt only when one of them changes.
    val onClickWithSound = remember(view, onClick) {
        {
            // The click sound is best-effort; failures must not block the click
            try {
                view.playSoundEffect(SoundEffectConstants.CLICK)
            } catch (_: Exception) {}
            onClick()
        }
    }

    this.clickable(
        enabled = enabled,
        role = role,
        onClick = onClickWithSound
    )
}
