/*
 * Wraps content in the default MaterialTheme with no custom colours or type.
 */
package com.alvetra.caponate.kt.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun CaponateTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
