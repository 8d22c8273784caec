/*
 * Builds the main screen's top app bar. The bar has a hamburger button on the left that opens the
 * navigation drawer, and on the right a row holding a refresh button, a theme toggle and
 * TelegramIconButton. Opening the drawer runs in the caller's coroutine scope because
 * DrawerState.open suspends. The refresh and theme buttons both play a touch sound first. Refresh
 * then asks the view model to fetch matches, and the theme button only invokes onToggleTheme, so
 * the caller owns the theme and must pass the updated isDarkTheme back in.
 */
package com.live.kingobdsports.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.live.kingobdsports.R
import com.live.kingobdsports.ui.components.playTouchSound
import com.live.kingobdsports.viewmodel.MatchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is required because Material 3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreenTopBar(
    topBarColor: Color,
    scope: CoroutineScope,
    drawerState: DrawerState,
    context: Context,
    matchViewModel: MatchViewModel,
    onToggleTheme: () -> Unit,
    isDarkTheme: Boolean
) {
    // Only the container colour is overridden, so title and icon colours keep their medium-bar
    // defaults. In the action row, the refresh button is shifted right by 20dp and the theme
    // button by 5dp. Offset moves drawing but not layout size, so these buttons sit visually
    // closer to each other and to the trailing button.
    TopAppBar(
        title = { KingObdBanner() },
        navigationIcon = {
            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                HamburgerIcon()
            }
        },
        actions = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp), // no space between
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Refresh button
                IconButton(
                    onClick = {
                        playTouchSound(context)
                        matchViewModel.fetchMatches()
                    },
                    modifier = Modifier
                        .offset(x = 20.dp)
                        .padding(end = 2.dp)
                ) {
                    RefreshIcon()
                }

                // Theme toggle button
                IconButton(
                    onClick = {
                        playTouchSound(context)
                        onToggleTheme()
                    },
                    modifier = Modifier
                        .offset(x = 5.dp)
                        .padding(end = 2.dp)
                ) {
                    // The icon shows the mode a tap switches to: a sun with an orange tint while
                    // dark, or a white moon while light.
                    Icon(
                        painter = painterResource(
                            if (isDarkTheme) R.drawable.baseline_light_mode_24
                            else R.drawable.baseline_dark_mode_24
                        ),
                        contentDescription = "Toggle Theme",
                        tint = if (isDarkTheme) Color(0xFFFF9B21) else Color.White
                    )
                }

                // This button is added last and has no offset, so it keeps its normal layout
                // position at the end of the row.
                TelegramIconButton()


            }

        },
        colors = TopAppBarDefaults.mediumTopAppBarColors(
            containerColor = topBarColor
        )
    )
}
