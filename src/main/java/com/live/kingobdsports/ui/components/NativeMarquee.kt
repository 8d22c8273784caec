/*
 * Shows a 40dp bordered card with one line of text that scrolls without end, and fades out at both
 * ends. NativeMarquee picks colors from isDark. When a url is given, it makes the card clickable
 * so that a tap plays a key click and opens the link. The text is drawn by a platform TextView
 * hosted through AndroidView: the factory builds and configures it once, and the update lambda
 * pushes later text and color changes into it. Two GradientEdge boxes are laid over the text, one
 * at each end, blending it into the card background.
 */
package com.live.kingobdsports.ui.components

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.live.kingobdsports.R
import com.live.kingobdsports.ui.screens.openLink

val edgeWidth = 32.dp

@Composable
fun NativeMarquee(
    text: String,
    isDark: Boolean,
    url: String? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val cardBg = if (isDark) Color(0xFF1E1E1E) else Color(0xFFECEEF2)
    val borderColor = if (isDark) Color(0xFFFF9800) else Color(0xFF2196F3)
    val textColor = if (isDark) Color.White else Color.Black

    // A null or empty url leaves a plain Modifier, so the card takes no clicks at all.
    val clickModifier = if (!url.isNullOrEmpty()) {
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on url and context, so the same lambda is kept across recompositions until either
        // of them changes.
        val onClickAction = remember(url, context) {
            {
                playTouchSound(context)
                openLink(url, context)
            }
        }
        // indication = null, so a tap shows no ripple; the click sound is the only feedback.
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClickAction
        )
    } else {
        Modifier
    }

    // The border uses the same 14dp rounded shape as the Card, so the outline follows its corners.
    val cardModifier = modifier
        .fillMaxWidth()
        .height(40.dp)
        .focusable(false)
        .border(1.dp, borderColor, RoundedCornerShape(14.dp))
        .then(clickModifier)

    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // AndroidView calls the factory only when it first creates the view, so later changes to
        // text or color reach the TextView only through update.
        val factory = remember(textColor, text) {
            { ctx: Context ->
                TextView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    typeface =
                        ResourcesCompat.getFont(
                            ctx,
                            R.font.barlow_condensed_semibold
                        )
                    // A marquee needs a single line, MARQUEE ellipsizing, horizontal scrolling and
                    // the selected state; a repeat limit of -1 makes it scroll forever.
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    marqueeRepeatLimit = -1
                    setHorizontallyScrolling(true)
                    isFocusable = true
                    isFocusableInTouchMode = true
                    isSelected = true
                    requestFocus()
                    textSize = 13f
                    setPadding(0, 0, 0, 0)
                    setTextColor(textColor.toArgb())
                    this.text = text
                }
            }
        }

        // isSelected is set again here so the marquee keeps running after the text is replaced.
        val update = remember(text, textColor) {
            { tv: TextView ->
                tv.text = text
                tv.isSelected = true
                tv.setTextColor(textColor.toArgb())
            }
        }

        // The wrap-content TextView is centered in the full 40dp card height.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = factory,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp),
                update = update
            )
            // Fades the scrolling text into the card background at both ends
            Row(modifier = Modifier.fillMaxWidth()) {
                // The left edge goes from the card color to transparent, and the right edge does
                // the reverse; the weighted Spacer pushes the second edge to the far end.
                GradientEdge(
                    startColor = cardBg,
                    endColor = Color.Transparent
                )

                Spacer(modifier = Modifier.weight(1f))

                GradientEdge(
                    startColor = Color.Transparent,
                    endColor = cardBg
                )
            }
        }
    }
}

/**
 * This is a 30dp-wide strip filling the parent's height, painted with a horizontal two-color
 * gradient.
 */
@Composable
private fun GradientEdge(startColor: Color, endColor: Color) {
    Box(
        modifier = Modifier
            .width(30.dp)
            .fillMaxHeight()
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(startColor, endColor)
                )
            )
    )
}

/**
 * This plays the system key-click effect through AudioManager, using the given context to get the
 * audio service.
 */
fun playTouchSound(context: Context) {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)
}
