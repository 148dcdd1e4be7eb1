/*
 * Writes its list under a string-set key when invoked; toSet drops duplicates and order, so
 * ["a","a","b"] is stored as {"a","b"}.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class StoreStringSet(private val prefKey: Preferences.Key<Set<String>>, private val value: List<String>) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[prefKey] = value.toSet()
    }
}
