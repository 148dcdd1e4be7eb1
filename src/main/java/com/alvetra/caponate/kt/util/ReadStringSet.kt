package com.alvetra.caponate.kt.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

// Appends the first set emitted by the flow to result.
internal class ReadStringSet(
    private val result: MutableList<String>,
    private val values: Flow<Set<String>>
): suspend (CoroutineScope) -> Boolean {
    /**
     * Returns whether the list changed: an empty first set adds nothing and returns false.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean {
       return result.addAll(values.first().toList())
    }
}
