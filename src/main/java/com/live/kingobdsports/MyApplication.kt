/*
 * Initializes OneSignal push once per process, before any activity starts, and opens MainActivity
 * when a notification is tapped.
 */
package com.live.kingobdsports

import android.app.Application
import android.content.Intent
import com.onesignal.OneSignal

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Initialize OneSignal
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")




        // Setup notification opened handler
        OneSignal.setNotificationOpenedHandler { result ->
            val intent = Intent(this, MainActivity::class.java).apply {
                // NEW_TASK is needed because this starts an activity from the Application context;
                // CLEAR_TOP reuses an existing MainActivity in that task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
        }
    }
}
