package com.alvetra.caponate.kt.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import java.util.concurrent.atomic.AtomicReference

// Stores the first value emitted by the flow into result.
internal class ReadString(
    private val result: AtomicReference<String?>,
    private val values: Flow<String>
): suspend (CoroutineScope) -> Unit {
    /**
     * Only the first value is kept; later changes to the store are not seen.
     */
    override suspend fun invoke(scope: CoroutineScope) {
       result.set(values.first())
    }
}
