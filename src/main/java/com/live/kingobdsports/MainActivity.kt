/*
 * Checks for updates, requests notification permission on Android 13 and later, and reads the
 * saved theme before building the Compose UI. The UI shows a splash screen for three seconds and
 * then the main screen. Toggling the theme changes the in-memory state first and then saves the
 * new value in the background. A screen_view event is logged on every resume.
 */
package com.live.kingobdsports

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.live.kingobdsports.ui.screens.MainScreen
import com.live.kingobdsports.ui.screens.SplashScreen
import com.live.kingobdsports.ui.theme.Kingobd3Theme
import com.live.kingobdsports.update.UpdateManager
import com.live.kingobdsports.utils.ThemePreferenceManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MainActivity : ComponentActivity() {

        private lateinit var updater: UpdateManager
        /**
         * Lazy, so the analytics instance is first fetched on the first logEvent call in onResume.
         */
        private val analytics: FirebaseAnalytics by lazy { Firebase.analytics }
/**
 * Registered as a field initializer so that it exists before the activity starts, which
 * registerForActivityResult requires. The result is ignored, so a denial changes nothing here.
 */
private val requestNotificationPermissionLauncher = registerForActivityResult(
    ActivityResultContracts.RequestPermission()
) { /* ignore result */ }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not once per launch, so returning from the background logs another
        // home screen_view.
        analytics.logEvent("screen_view") {
            param("screen_name", "home")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // updater is lateinit, so this assignment must happen before any use; it reruns whenever
        // the activity is recreated.
        updater = UpdateManager(this, lifecycleScope)
        updater.checkAndUpdate()

        // The POST_NOTIFICATIONS runtime permission only exists from API 33 (TIRAMISU), so older
        // devices skip the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // runBlocking holds the main thread until the stored value is read, so the first frame
        // already uses the saved theme.
        val initialDarkTheme = runBlocking {
            ThemePreferenceManager.loadThemePreferenceOnce(this@MainActivity)
        }

        setContent {
            var isDarkTheme by remember { mutableStateOf(initialDarkTheme) }
            var showSplashScreen by remember { mutableStateOf(true) }

            // With Unit as the key, the effect starts once when this content enters composition
            // and ends the splash after 3000 ms.
            LaunchedEffect(Unit) {
                delay(3000)
                showSplashScreen = false
            }

            Kingobd3Theme(darkTheme = isDarkTheme) {
                if (showSplashScreen) {
                    SplashScreen(isDarkTheme)
                } else {
                    MainScreen(isDarkTheme) {
                        // The state flips first, so the UI recomposes at once. The save then
                        // receives the flipped value and runs in lifecycleScope.
                        isDarkTheme = !isDarkTheme
                        lifecycleScope.launch {
                            ThemePreferenceManager.saveThemePreference(
                                this@MainActivity,
                                isDarkTheme,
                            )
                        }
                    }
                }
            }
        }
    }

}
