/*
 * Turns each Preferences snapshot into the Long stored under prefKey and passes it on to
 * collector.
 */
package com.alvetra.caponate.kt.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadLongCollector(
    private val collector: FlowCollector<Long>,
    private val prefKey: Preferences.Key<Long>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits 0L, never null.
        collector.emit(value[prefKey] ?: 0L)
    }
}
