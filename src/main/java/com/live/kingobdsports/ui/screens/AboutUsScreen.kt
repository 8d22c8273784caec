/*
 * Builds an About screen in Jetpack Compose: a column with a logo, a title, two contact rows, a
 * description and two social icon buttons. AboutUsScreen reads the system theme on each
 * composition to pick the background and text colors, then passes the text color down to every
 * InfoRow. It also forces the status bar to one fixed dark color through the Accompanist system UI
 * controller. Taps leave the app through implicit intents: InfoRow sends a mailto SENDTO intent
 * for clickable rows, and openLink sends an ACTION_VIEW intent for the icon URIs. Both catch
 * ActivityNotFoundException, so a missing handler app fails silently. AboutUsScreen reads the
 * Context from LocalContext and hands it to both helpers, because their click lambdas are not
 * composable and cannot read LocalContext themselves.
 */
package com.live.kingobdsports.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.live.kingobdsports.R

@Composable
fun AboutUsScreen() {
    val context = LocalContext.current
    // Detect system dark/light mode
    val isDarkMode = isSystemInDarkTheme()
    // The controller is remembered, so each recomposition reuses the same instance instead of
    // creating a new one.
    val systemUiController = rememberSystemUiController()

    // Status bar color, the same in dark and light mode
    val statusBarColor = Color(0xFF252930)

    // Set status bar color using SideEffect
    SideEffect {
        // SideEffect runs after every successful recomposition. The bar is dark in both modes,
        // so its icons are always light.
        systemUiController.setStatusBarColor(
            color = statusBarColor,
            darkIcons = false
        )
    }

    // Background and text colors based on theme
    val backgroundColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
    // This one color serves the title, the description and both InfoRows, where it also tints the
    // row icons.
    val textColor = if (isDarkMode) Color.White else Color.Black

    // The background comes before the padding, so the color fills the whole screen while the
    // content is inset 16dp inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Logo
        Image(
            painter = painterResource(id = R.drawable.logo),
            contentDescription = "Stadium Live Logo",
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .padding(bottom = 16.dp)
        )

        // App Name
        Text(
            text = "Stadium Live",
            color = textColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = barlowFont,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // Email and Developer info in one column
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With isClickable true, a tap on the value opens a mail app with the value as the
            // recipient, so the value must be a bare email address.
            InfoRow(
                icon = painterResource(id = R.drawable.baseline_email_24),
                label =  "Email",
                value = "support@stadiumlive.example",
                textColor = textColor,
                isClickable = true,
                context = context
            )
            // With isClickable false the value is plain text, and the passed context is never
            // used.
            InfoRow(
                icon = painterResource(id = R.drawable.baseline_person_24),
                label = "Developer",
                value = "Stadium Live Team",
                textColor = textColor,
                isClickable = false,
                context = context
            )
        }

        // The fixed spacers set the gaps between blocks: 16dp here and 24dp before the icons.
        Spacer(modifier = Modifier.height(16.dp))

        // Description
        Text(
            text = "Stadium Live is a free video streaming platform for Android. Watch the latest sports news and live cricket scores all in one place.",
            color = textColor,
            fontSize = 16.sp,
            fontFamily = barlowFont,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Social Media Icons
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Telegram
            IconButton(onClick = { openLink("tg://resolve?domain=stadiumlive", context) }) {
                // Color.Unspecified turns off tinting, so the drawable keeps its own brand colors.
                // The link uses an app-specific URI scheme, so it opens only if an app that
                // registers that scheme is installed.
                Icon(
                    painter = painterResource(id = R.drawable.telegram),
                    contentDescription = "Telegram",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(4.dp)), // Subtle corner radius for icon border
                    tint = Color.Unspecified
                )
            }
            // Facebook
            IconButton(onClick = { openLink("fb://page/100000000000000", context) }) {
                // Like the first button, this sends a single custom-scheme URI, with no web
                // address to fall back on if no app handles it.
                Icon(
                    painter = painterResource(id = R.drawable.facebook),
                    contentDescription = "Facebook",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(4.dp)), // Subtle corner radius
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * The label is used twice: as the bold heading and as the icon's content description for
 * accessibility.
 */
@Composable
fun InfoRow(
    icon: Painter,
    label: String,
    value: String,
    textColor: Color,
    isClickable: Boolean,
    context: Context
) {
    // The modifier order matters here. The outer 12dp vertical padding spaces the rows apart, then
    // the shape is clipped and filled, and the inner 16dp padding insets the content. That gives
    // 28dp of space above and below each row's content.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.Transparent)
            .padding(16.dp)
    ) {
        Icon(
            painter = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = textColor
        )
        // The 8dp gap separates the 24dp icon from the text column.
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = barlowFont
            )
            // The two branches differ only in the clickable modifier, so a style change must be
            // made in both.
            if (isClickable) {
                Text(
                    text = value,
                    color = textColor,
                    fontSize = 14.sp,
                    fontFamily = barlowFont,
                    modifier = Modifier.clickable {
                        // ACTION_SENDTO with a mailto: URI limits the matching apps to mail
                        // handlers. The value is inserted without encoding, so any special
                        // characters pass through as they are.
                        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse("mailto:$value")
                        }
                        // With no mail app, the tap does nothing.
                        try {
                            // A new intent is built and launched on every tap, so repeated taps
                            // can open several compose screens.
                            context.startActivity(emailIntent)
                        } catch (_: ActivityNotFoundException) {}
                    }
                )
            } else {
                Text(
                    text = value,
                    color = textColor,
                    fontSize = 14.sp,
                    fontFamily = barlowFont
                )
            }
        }
    }
}

/**
 * openLink is used by both icon buttons. Uri.parse does not validate its input, so a malformed URL
 * becomes a Uri that no app claims, and it ends silently in the catch below.
 */
fun openLink(url: String, context: Context) {
    // ACTION_VIEW resolves its handler by the URI's scheme, so a custom scheme matches only the
    // app that registers it.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // With no app for the link, nothing opens.
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {}
}
