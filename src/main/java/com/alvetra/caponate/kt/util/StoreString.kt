/*
 * A suspend function object that, when invoked on mutable DataStore preferences, writes its fixed
 * string under its key.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class StoreString(private val prefKey: Preferences.Key<String>, private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value
    }
}
