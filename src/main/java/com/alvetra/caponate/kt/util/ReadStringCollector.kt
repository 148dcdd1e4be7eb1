/*
 * Turns each Preferences snapshot into the String stored under prefKey and passes it on to
 * collector.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadStringCollector(
    private val collector: FlowCollector<String>,
    private val prefKey: Preferences.Key<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits an empty string, never null.
        collector.emit(value[prefKey] ?: "")
    }
}
