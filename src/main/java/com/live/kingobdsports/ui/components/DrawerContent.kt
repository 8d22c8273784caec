/*
 * Renders a side navigation drawer as a Compose UI: a header with the logo and name, followed by a
 * vertical list of icon-and-label rows built from DrawerItem entries. Tapping a row is routed by
 * its label. Two rows toggle local state flags that show an AlertDialog, while the others start an
 * activity, open the item's link, share text or close the app through the two private helpers at
 * the bottom. The dialog flags are held with remember, so they survive recomposition but reset
 * when the drawer leaves composition.
 */
package com.live.kingobdsports.ui.components

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.live.kingobdsports.R
import com.live.kingobdsports.ui.screens.AboutUsActivity
import com.live.kingobdsports.ui.screens.barlowFont
import com.live.kingobdsports.ui.screens.openLink

/**
 * Both dialogs are emitted before the drawer column, but AlertDialog draws in its own window, so
 * they appear above the drawer whenever their flag is true. The onNavigate callback is accepted
 * here, but the click handling below acts on the item's label directly.
 */
@Composable
fun DrawerContent(
    modifier: Modifier = Modifier,
    onNavigate: (String) -> Unit
) {
    // Background shared by both dialogs. The drawer body uses the darker drawerBackground declared
    // further down.
    val containerColor = Color(0xFF1E1E1E)
    val textColor = Color.White
    // Setting a flag to true from a row click makes the next recomposition show that dialog.
    // Setting it to false through OK or a dismiss request removes the dialog again.
    var showNoticeDialog by remember { mutableStateOf(false) }
    var showCopyrightDialog by remember { mutableStateOf(false) }
    val noticeTitle = "Important Notice"
    val gamblingNotice =
        "We don’t support gambling. Gambling ads are shown by third-party networks, and though we try to block them, some may still appear."
    val adClickNotice =
        "We just need your clicks and impressions. Feel free to click on ads, but please don't sign up. Thanks for your support!"

    val copyrightTitle = "Copyright Disclaimer"
    val hostingNotice =
        "Example Streams does not host any content. All streaming links are provided by third-party sites available publicly on the internet."
    val ownershipNotice = "We only facilitate streaming; all content belongs to its respective owners."


    val context = LocalContext.current
    val drawerBackground = Color(0xFF131313)

    // The list is rebuilt, and painterResource is looked up again, on every recomposition. Only
    // the entries given a fourth argument carry a link, and entries without one rely on a label
    // case in the click handler to do anything.
    val items = listOf(
        DrawerItem("Notice", painterResource(R.drawable.baseline_info_24), "notice"),
        DrawerItem("Copyright", painterResource(R.drawable.baseline_copy_24), "copyright"),
        DrawerItem(
            "Join Telegram",
            painterResource(R.drawable.baseline_telegram_24),
            "telegram",
            "tg://resolve?domain=examplestreams"
        ),
        DrawerItem(
            "Follow Facebook",
            painterResource(R.drawable.baseline_facebook_24),
            "facebook",
            "fb://page/100000000000000"
        ),
        DrawerItem(
            "Visit Website",
            painterResource(R.drawable.baseline_language_24),
            "website",
            "https://app.examplestreams.example/"
        ),
        DrawerItem("About Us", painterResource(R.drawable.baseline_person_24), "about_us"),
        DrawerItem(
            "Share App",
            painterResource(R.drawable.baseline_share_24),
            "share_app"
        ),
        DrawerItem(
            "Update App",
            painterResource(R.drawable.baseline_update_24),
            "update_app",
            "https://app.examplestreams.example/"
        ),
        DrawerItem("Exit App", painterResource(R.drawable.baseline_exit_to_app_24), "exit_app")
    )


    // Dismissing by tapping outside or pressing back clears the same flag as the OK button, so
    // both paths close the dialog identically.
    if (showNoticeDialog) {
        AlertDialog(
            onDismissRequest = { showNoticeDialog = false },
            confirmButton = {
                TextButton(onClick = { showNoticeDialog = false }) {
                    Text("OK", color = Color.White, fontFamily = barlowFont)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            title = {
                Text(text = noticeTitle, color = textColor, fontFamily = barlowFont)
            },
            text = {
                Column {
                    Text(text = gamblingNotice, color = textColor, fontFamily = barlowFont)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = adClickNotice, color = textColor, fontFamily = barlowFont)
                }
            },
            containerColor = containerColor,
            tonalElevation = 8.dp
        )
    }

    if (showCopyrightDialog) {
        AlertDialog(
            onDismissRequest = { showCopyrightDialog = false },
            confirmButton = {
                TextButton(onClick = { showCopyrightDialog = false }) {
                    Text("OK", color = Color.White, fontFamily = barlowFont)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            title = {
                Text(text = copyrightTitle, color = textColor, fontFamily = barlowFont)
            },
            text = {
                Column {
                    Text(text = hostingNotice, color = textColor, fontFamily = barlowFont)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = ownershipNotice, color = textColor, fontFamily = barlowFont)
                }
            },
            containerColor = containerColor,
            tonalElevation = 8.dp
        )
    }
    // The caller's modifier is applied here, so any width or size for the drawer comes from the
    // caller. This function adds only the background.
    Column(
        modifier = modifier.background(drawerBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header block with 40dp of vertical padding on a slightly lighter band, centring the logo
        // and title horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF252930))
                .padding(start = 0.dp, top = 40.dp, end = 0.dp, bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = "App Logo",
                modifier = Modifier.size(100.dp)
            )
            Text(
                text = "Example Streams",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = barlowFont
            )
        }

        // The divider is tinted with the drawer's own background, so it stays invisible and serves
        // only as vertical spacing between the header and the rows.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
            color = drawerBackground
        )

        // Modifier order matters on each row. The 12dp start padding comes before clickable, so
        // that inset lies outside the touch and ripple area. The 4dp/12dp padding comes after
        // clickable, so it sits inside the tappable area and enlarges the hit target around the
        // icon and text.
        items.forEach { link ->
            Row(
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp).fillMaxWidth().clickable {
                    // Dispatch matches the visible label strings exactly, not the third DrawerItem
                    // argument, so renaming a label without updating this when silently routes
                    // that row to the else branch.
                    when (link.label) {
                        "Exit App" -> {
                            exitApp(context)
                            return@clickable
                        }

                        "Notice" -> {
                            showNoticeDialog = true
                            return@clickable
                        }

                        "Copyright" -> {
                            showCopyrightDialog = true
                            return@clickable
                        }

                        "Share App" -> {
                            shareApp(context)
                            return@clickable
                        }

                        "About Us" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    AboutUsActivity::class.java
                                )
                            )
                            return@clickable
                        }

                        else -> {
                            // Only reached by labels without their own case. A row with a null
                            // link does nothing when tapped. For example, "Visit Website" passes
                            // its URL to openLink together with the composition's context.
                            link.link?.let { url -> openLink(url, context) }
                        }
                    }
                }.padding(horizontal = 4.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = link.icon,
                    contentDescription = link.label,
                    modifier = Modifier.size(22.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.width(14.dp))
                Text(
                    text = link.label,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = barlowFont
                )
            }
        }
    }

}

    /**
     * Builds an ACTION_SEND intent carrying plain text. Wrapping it in a chooser makes the system
     * show the app picker every time instead of reusing a remembered default.
     */
    private fun shareApp(context: Context) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "Download this awesome app to stream live sports and enjoy:\nhttps://app.examplestreams.example/"
            )
            type = "text/plain"
        }
        // The context comes from LocalContext, so a non-activity context here would need
        // FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
        context.startActivity(Intent.createChooser(intent, "Share via"))
    }

    /**
     * Closes the app's visible UI in one of two ways, depending on what kind of context hosts the
     * composition.
     */
    private fun exitApp(context: Context) {
        if (context is ComponentActivity) {
            // finishAffinity finishes this activity and every activity below it in the current
            // task that shares its affinity, not just the top screen.
            context.finishAffinity()
        } else {
            // Not hosted in an activity: fall back to showing the home screen
            val intent = Intent(Intent.ACTION_MAIN).apply {
                // CATEGORY_HOME with ACTION_MAIN resolves to the launcher, so the app is sent to
                // the background rather than terminated.
                addCategory(Intent.CATEGORY_HOME)
                // Starting an activity from a context that is not an activity requires NEW_TASK.
                // Without it, startActivity throws at runtime.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
