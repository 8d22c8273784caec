/*
 * Builds the app's top-level screen: a modal navigation drawer wrapping a scaffold with a title
 * bar, a three-tab bottom bar and a content area filled by AppNavigation. One NavController and
 * one drawer state are created here and shared by the drawer, the bottom bar and AppNavigation, so
 * every route change goes through the same back stack, whichever control starts it. Each
 * navigation click plays a touch sound first and then navigates with the same rule: pop back to
 * "home" and reuse the top entry. The title bar also holds a theme toggle that only forwards to
 * the caller's callback, and a pill-shaped button that opens a Telegram deep link.
 */
package com.live.kingobdsports.ui.screens

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.live.kingobdsports.R
import com.live.kingobdsports.ui.components.DrawerContent
import com.live.kingobdsports.ui.components.playTouchSound
import com.live.kingobdsports.ui.theme.BackgroundDark
import com.live.kingobdsports.ui.theme.DarkBlue
import com.live.kingobdsports.ui.theme.DarkCard
import com.live.kingobdsports.ui.theme.DarkElevated
import com.live.kingobdsports.ui.theme.Primary
import com.live.kingobdsports.ui.theme.TextSecondary
import com.live.kingobdsports.viewmodel.MatchViewModel
import kotlinx.coroutines.launch

/**
 * Renders the whole shell. darkTheme is used here only to pick the toggle icon and is passed on to
 * AppNavigation. onToggleTheme is called unchanged by the top-bar button and is also handed to
 * AppNavigation, so the theme state itself lives with the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(darkTheme: Boolean, onToggleTheme: () -> Unit) {
    // Remembered across recompositions. The drawer's onNavigate, the bottom-bar items and
    // AppNavigation all use this one controller, so the tab shown as selected stays in step with
    // what the content area displays.
    val navController = rememberNavController()
    // Starts closed. AppNavigation gets this same state, so the screens it hosts can open or close
    // the drawer that this screen owns.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Needed because DrawerState.close() is a suspend function and the drawer callback is not a
    // coroutine. The launch is not awaited, so navigate runs while the drawer is still animating
    // shut.
    val coroutineScope = rememberCoroutineScope()

    // Create a shared MatchViewModel instance for the entire app
    val matchViewModel: MatchViewModel = viewModel()

    // UI Controller for system bars
    val systemUiController = rememberSystemUiController()

    // Same colour as the outer Box background and the fill in TelegramIconButton, so the status
    // bar matches the area drawn behind the content.
    val statusBarColor = Color(0xFF252930)
    // Captured during composition so the click lambdas below can pass it to playTouchSound, since
    // composition locals cannot be read inside a plain callback.
    val context = LocalContext.current

    // SideEffect runs after every successful composition of this function, so the status bar
    // colour is applied again on each recomposition. darkIcons = false asks for light icons on the
    // dark colour.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = statusBarColor,
            darkIcons = false
        )
    }

    // WRAP ALLE INHOUD IN DRAWER
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            DrawerContent(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(260.dp),
                onNavigate = { route ->

                    playTouchSound(context)
                    coroutineScope.launch { drawerState.close() }
                    navController.navigate(route) {
                        // Pops every entry above "home" but keeps "home" itself, so the stack
                        // holds at most home plus the chosen route. For example, home, then
                        // overview, then settings leaves home and settings on the stack, and Back
                        // returns to home.
                        popUpTo("home") { inclusive = false }
                        // If the target route is already on top, the existing entry is reused
                        // instead of a second copy being pushed, so tapping the current
                        // destination again adds nothing.
                        launchSingleTop = true
                    }
                }
            )
        }
    ) {
        // HOOFD SCHERM INHOUD (Box omvat alles dat clickable moet zijn)
        Box(modifier = Modifier.fillMaxSize().background(statusBarColor)) {
            Surface(
                modifier = Modifier.fillMaxSize().background(BackgroundDark)
            ) {
                // The Scaffold measures the top and bottom bars and passes the space they take to
                // the content lambda as innerPadding.
                Scaffold(
                    containerColor = BackgroundDark,
                    topBar = {
                        TopAppBar(
                            title = {

                                Row(
                                    modifier = Modifier.fillMaxWidth()
                                        .padding(start = 4.dp, end = 10.dp, top = 0.dp, bottom = 0.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {


                                    // Title
                                    Text( "KINGOBDSports",
                                        fontFamily = barlowFont,
                                        fontWeight = FontWeight.Black,
                                        fontSize = 24.sp,
                                        color = Color.White,
                                        modifier = Modifier.weight(1f)
                                            .padding(start = 4.dp, end = 8.dp)
                                            .fillMaxWidth()
                                           )

                                    // Telegram Image
                                    TelegramIconButton()
                                }
                            },
                            actions = {


                                // Theme toggle
                                IconButton(onClick = onToggleTheme) {
                                    // Shows the sun drawable while darkTheme is true and the moon
                                    // otherwise. The explicit white tint overrides the
                                    // actionIconContentColor set in the bar colours below.
                                    Icon(
                                        painter = painterResource(
                                            if (darkTheme) R.drawable.sunny else R.drawable.moon
                                        ),
                                        contentDescription = "Toggle Theme",
                                        tint = Color.White,
                                        modifier = Modifier.focusable(false)
                                    )
                                }
                            },


                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = DarkBlue,
                                titleContentColor = Color.Unspecified,
                                actionIconContentColor = TextSecondary
                            )
                        )
                    },


                    bottomBar = {
                        NavigationBar(containerColor = DarkCard) {
                            // Read as State, so the bottom bar recomposes whenever the destination
                            // changes. Before any destination exists the value is null, so current
                            // is null and no item shows as selected.
                            val current = navController.currentBackStackEntryAsState().value?.destination?.route

                            // Selection is an exact string match against the route the controller
                            // reports. A destination whose route is none of these three strings,
                            // for example one reached from the drawer, leaves every tab
                            // unselected.
                            NavigationBarItem(
                                selected = current == "home",
                                onClick = {

                                    playTouchSound(context)
                                    navController.navigate("home") {
                                        // Same rule as the drawer: the stack is trimmed to home
                                        // and no duplicate goes on top. Navigating to "home"
                                        // itself only clears the entries above it and reuses the
                                        // existing home entry.
                                        popUpTo("home") { inclusive = false }
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(painterResource(R.drawable.baseline_sports_soccer_24), contentDescription = "Soccer", modifier = Modifier.focusable(false)) },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = Primary,
                                    selectedTextColor = Primary,
                                    unselectedIconColor = TextSecondary,
                                    indicatorColor = DarkElevated.copy(alpha = 0.2f))
                            )

                            // Built like the home item. Only the route string, the icon and its
                            // description change, and the same pop-to-home and single-top rule
                            // applies.
                            NavigationBarItem(
                                selected = current == "overview",
                                onClick = {

                                    playTouchSound(context)
                                    navController.navigate("overview") {
                                        popUpTo("home") { inclusive = false }
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(painterResource(R.drawable.baseline_star_24), contentDescription = "Favorites", modifier = Modifier.focusable(false)) },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = Primary,
                                    selectedTextColor = Primary,
                                    unselectedIconColor = TextSecondary,
                                    indicatorColor = DarkElevated.copy(alpha = 0.2f))
                            )

                            NavigationBarItem(
                                selected = current == "settings",
                                onClick = {

                                    playTouchSound(context)
                                    navController.navigate("settings") {
                                        popUpTo("home") { inclusive = false }
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(painterResource(R.drawable.settings), contentDescription = "Settings") },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = Primary,
                                    selectedTextColor = Primary,
                                    unselectedIconColor = TextSecondary,
                                    indicatorColor = DarkElevated.copy(alpha = 0.2f))
                            )
                        }
                    }
                ) { innerPadding ->
                    Box(modifier = Modifier.padding(innerPadding)) {
                        // Receives the shared controller, drawer state and view model, so the
                        // destinations it hosts work with the same instances as the bars and the
                        // drawer. The surrounding Box applies innerPadding so the content is not
                        // drawn under either bar.
                        AppNavigation(
                            navController = navController,
                            darkTheme = darkTheme,
                            onToggleTheme = onToggleTheme,
                            drawerState = drawerState,
                            matchViewModel = matchViewModel
                        )
                    }
                }

            }
        }
    }
}

@Composable
fun TelegramIconButton() {
    val context = LocalContext.current
    // The fill is the dark bar colour. The Telegram blue is only used for the border and the icon
    // circle below.
    val fillColor = Color(0xFF252930)
    // Creëer de background modifier (zonder clickable)
    val finalModifier = Modifier
        .background(
            color = fillColor,
            shape = RoundedCornerShape(100.dp)
        )
        .border(
            width = 1.dp,
            color = Color(0xFF0088CC),
            shape = RoundedCornerShape(100.dp)
        )
        // Voeg clickable toe met alle parameters
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                 playTouchSound(context)
                // Deep link naar Telegram app
                openLink("tg://resolve?domain=examplechannel", context)
            }
        )
        // Als laatste Padding, zodat de ruimte buiten de knop ook klikbaar is (volgens modifier volgorde).
        .padding(
            start = 15.dp, // Ruimte tussen tekst en icoon rand
            top = 4.dp,            // Extra ruimte voor vergrote klikzone
            end = 4.dp,            // Extra ruimte
            bottom = 4.dp          // Extra ruimte
        )

    // Background and border come first, then clickable, then padding, so the padding lies inside
    // the clickable bounds and the whole bordered pill, padding included, responds to taps.
    // indication = null draws no ripple, and the remembered MutableInteractionSource keeps one
    // instance across recompositions.
    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // spacedBy(8.dp) puts a fixed gap between the label and the icon. With 15.dp start padding
        // and 4.dp end padding, the label sits further from the left border than the icon does
        // from the right border.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Uses barlowFont like the app title, so both texts in the top bar share the same
            // typeface.
            Text(
                text = "Join",
                color = Color.White,

                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = barlowFont
            )

            // background comes before padding, so the blue circle extends 3.dp past the glyph on
            // every side. focusable(false) keeps the icon itself out of keyboard focus.
            Icon(
                painter = painterResource(
                    id = R.drawable.baseline_telegram_24
                ),
                contentDescription = "Telegram",
                modifier = Modifier
                    .background(
                        color = Color(0xFF0088CC),
                        shape = RoundedCornerShape(100.dp)
                    )
                    .padding(3.dp) // Padding bestaat al mooi om het icoon
                    .focusable(false),
                tint = Color.White
            )
        }
    }

    // Local click sound helper; declared after the click handler, so the handler uses the shared playTouchSound
    fun playTouchSound(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
