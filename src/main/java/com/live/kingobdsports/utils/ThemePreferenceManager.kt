/*
 * Saves and reads the dark-mode choice as one boolean in the "settings" preferences DataStore.
 * Writes go through edit, and reads take a single snapshot of the data flow.
 */
package com.live.kingobdsports.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The app's preferences file; the theme choice lives here. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object ThemePreferenceManager {

    internal val DARK_MODE_KEY = booleanPreferencesKey("dark_mode")

    suspend fun saveThemePreference(context: Context, isDark: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[DARK_MODE_KEY] = isDark
        }
    }

    // Takes only the first emitted value rather than observing the flow, so later saves are not
    // seen by this call. A key that was never saved reads as false.
    suspend fun loadThemePreferenceOnce(context: Context): Boolean {
        return context.dataStore.data
            .map { preferences -> preferences[DARK_MODE_KEY] ?: false }
            .first()
    }
}
