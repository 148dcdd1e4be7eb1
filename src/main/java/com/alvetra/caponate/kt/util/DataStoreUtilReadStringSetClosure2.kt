package com.alvetra.caponate.kt.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

// Appends the first set emitted by the flow to result.
internal class DataStoreUtilReadStringSetClosure2(
    private val result: MutableList<String>,
    private val exampleCounterFlow: Flow<Set<String>>
): suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
       return result.addAll(exampleCounterFlow.first().toList())
    }
}
