/*
 * Draws a vertically scrolling column with an optional marquee on top and one clickable card per
 * match. Each match's time string is parsed once per value, then shown as date and time labels in
 * the device's zone and locale. The parsed date also goes, with a per-card countdown state, to
 * countdownTicker inside an effect keyed on the time. Tapping a card plays a sound, calls the
 * ad-url helper and writes the match's video links into selectedMatchLinks, the shared state that
 * MatchCardContent also receives.
 */
package com.live.kingobdsports.ui.screens

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.live.kingobdsports.model.Match
import com.live.kingobdsports.model.VideoLink
import com.live.kingobdsports.ui.components.NativeMarquee
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Composable
internal fun MatchListContent(
    isDarkTheme: Boolean,
    marqueeText: State<String>,
    link: State<String?>,
    matches: State<List<Match>>,
    context: Context,
    borderColor: Color,
    cardBackground: Color,
    selectedMatchLinks: MutableState<List<VideoLink>?>,
    logoBackground: Color,
    teamNameColor: Color,
    titleColor: Color,
    timeColor: Color,
    dividerColor: Color,
    countdownBackground: Color,
    countdownTextColor: Color,
    endedTextColor: Color
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Empty or whitespace-only text hides the marquee completely; a null link is passed on as
        // an empty url.
        if (marqueeText.value.isNotBlank()) {
            NativeMarquee(
                text = marqueeText.value,
                isDark = isDarkTheme,
                url = link.value ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 2.dp)
            )
        }

        // Finished matches are listed after the others
        matches.value.sortedBy { match -> match.status == "Match End" }.forEach { match ->
            // Match times arrive in Dhaka time
            val dateObj = remember(match.time) {
                // Any exception while parsing gives null, so a bad time string still renders a
                // card, with empty date and time labels.
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                        // For example, 20:00 Dhaka time (UTC+6) becomes "2:00 PM" on a device set
                        // to UTC.
                        timeZone = TimeZone.getTimeZone("Asia/Dhaka")
                    }
                    sdf.parse(match.time)
                } catch (e: Exception) {
                    null
                }
            }

            // These formatters are built again on every recomposition, not remembered, and use the
            // device's current zone and locale.
            val formattedDate = dateObj?.let {
                SimpleDateFormat("dd MMM", Locale.getDefault()).apply {
                    timeZone = TimeZone.getDefault()
                }.format(it)
            } ?: ""

            val formattedTime = dateObj?.let {
                SimpleDateFormat("h:mm a", Locale.getDefault()).apply {
                    timeZone = TimeZone.getDefault()
                }.format(it)
            } ?: ""

            // The remembered state has no key, so it belongs to this call position in the loop
            // rather than to a match object; "00:00:00" shows until something writes to it.
            val countdownText = remember { mutableStateOf("00:00:00") }

            // A change to match.time cancels the running ticker and starts a new one; dateObj may
            // be null here.
            LaunchedEffect(match.time) { countdownTicker(dateObj, countdownText) }

            // The click lambda is remembered per context and match, so it is rebuilt only when one
            // of them changes.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(context, match) {
                            {
                                playTouchSound(context)
                                context.tryOpenAdUrlEvery3Hours(match.ads_url)
                                // Setting this last exposes the links to the rest of the screen;
                                // openVideoPlayer later sets it back to null.
                                selectedMatchLinks.value = match.videoLinks
                            }
                        }
                    )
                    .border(1.dp, borderColor, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = cardBackground),
                elevation = CardDefaults.cardElevation(0.dp)
            ) {
                MatchCardContent(
                    match = match,
                    logoBackground = logoBackground,
                    teamNameColor = teamNameColor,
                    dateText = formattedDate,
                    timeText = formattedTime,
                    titleColor = titleColor,
                    timeColor = timeColor,
                    dividerColor = dividerColor,
                    countdownBackground = countdownBackground,
                    countdownTextColor = countdownTextColor,
                    endedTextColor = endedTextColor,
                    countdownText = countdownText,
                    selectedMatchLinks = selectedMatchLinks
                )
            }
        }
    }
}
