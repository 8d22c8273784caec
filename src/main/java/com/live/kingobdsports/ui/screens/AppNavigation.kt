package com.live.kingobdsports.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.live.kingobdsports.viewmodel.MatchViewModel

/**
 * The NavHost of the bottom bar's routes. "home" and "overview" both show the shared view model's
 * match list; "settings" holds the dark-theme switch.
 */
@Composable
fun AppNavigation(
    navController: NavHostController,
    darkTheme: Boolean,
    onToggleTheme: () -> Unit,
    drawerState: DrawerState,
    matchViewModel: MatchViewModel
) {
    NavHost(navController = navController, startDestination = "home") {
        for (route in listOf("home", "overview")) {
            composable(route) { backStackEntry ->
                MatchListRoute(this, backStackEntry, matchViewModel, darkTheme, navController)
            }
        }
        composable("settings") {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Dark theme",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = barlowFont,
                    modifier = Modifier.weight(1f)
                )
                Switch(checked = darkTheme, onCheckedChange = { onToggleTheme() })
            }
        }
    }
}
