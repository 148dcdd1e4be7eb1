/*
 * Turns each Preferences snapshot into the string set stored under prefKey and passes it on to
 * collector.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadStringSetCollector(
    private val collector: FlowCollector<Set<String>>,
    private val prefKey: Preferences.Key<Set<String>>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits an empty set, never null.
        collector.emit(value[prefKey] ?: emptySet())
    }
}
