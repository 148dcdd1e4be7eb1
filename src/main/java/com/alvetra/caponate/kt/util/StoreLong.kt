/*
 * Sets prefKey to the fixed Long value; its suspend MutablePreferences signature matches the
 * transform that DataStore's edit accepts.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class StoreLong(
    private val prefKey: Preferences.Key<Long>,
    private val value: Long
): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
       // Replaces any value already stored under the key.
       prefs[prefKey] = value
    }
}
