package com.live.kingobdsports.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.live.kingobdsports.model.VideoLink
import com.live.kingobdsports.ui.screens.barlowFont

/**
 * Lists a match's links by name. A tap hands the link's url, referer, origin and DRM licence URL
 * to onLinkClick, with an absent value as an empty string.
 */
@Composable
fun MatchDetailsDialog(
    videoLinks: List<VideoLink>,
    onDismiss: () -> Unit,
    onLinkClick: (String, String, String, String) -> Unit,
    isDarkMode: Boolean
) {
    val textColor = if (isDarkMode) Color.White else Color.Black
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Close", color = textColor, fontFamily = barlowFont) }
        },
        title = { Text("Select Link", color = textColor, fontFamily = barlowFont) },
        text = {
            Column {
                videoLinks.forEach { link ->
                    Text(
                        text = link.linkName,
                        color = textColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = barlowFont,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onLinkClick(
                                    link.videoUrl,
                                    link.referer ?: "",
                                    link.origin ?: "",
                                    link.drmLicenseUrl ?: ""
                                )
                            }
                            .padding(vertical = 12.dp)
                    )
                }
            }
        },
        containerColor = if (isDarkMode) Color(0xFF313131) else Color.White
    )
}
