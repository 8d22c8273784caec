package com.live.kingobdsports

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.live.kingobdsports.viewmodel.MatchViewModel
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Runs the main looper, and lets the clock and other threads move, until done holds. */
fun idleUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The activities started since the last call, oldest first. */
fun startedIntents(): List<Intent> =
    generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

/** The first view below this one, itself included, that is a TextView showing text. */
fun View.findText(text: String): TextView? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}

/** The notice banner: the TextView showing the view model's marquee text, once it has one. */
fun MainActivity.noticeBanner(): TextView? =
    ViewModelProvider(this)[MatchViewModel::class.java].marqueeText.value
        .takeIf { it.isNotBlank() }?.let { window.decorView.findText(it) }

/** Reads a private field, as the class under test keeps it. */
fun <T> Any.field(name: String): T =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

/** Calls a private top-level or member function by name. */
fun callPrivate(owner: Class<*>, name: String, receiver: Any?, vararg args: Any?): Any? =
    owner.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(receiver, *args)

private val built = mutableListOf<ActivityController<*>>()

/** Robolectric.buildActivity, remembered so that destroyBuilt ends it after the test. */
fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).also { built += it }

/** Ends the activities that build made, so no player or animation keeps the looper busy later. */
fun destroyBuilt() {
    built.forEach { runCatching { it.pause().stop().destroy() } }
    built.clear()
}
