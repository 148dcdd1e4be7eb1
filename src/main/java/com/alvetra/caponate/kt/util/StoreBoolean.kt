/*
 * Sets prefKey to the fixed Boolean value; its suspend MutablePreferences signature matches the
 * transform that DataStore's edit accepts.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class StoreBoolean(
    private val prefKey: Preferences.Key<Boolean>,
    private val value: Boolean
): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
       // Replaces any value already stored under the key.
       prefs[prefKey] = value
    }
}
