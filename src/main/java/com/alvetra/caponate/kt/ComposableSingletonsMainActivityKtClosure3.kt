package com.alvetra.caponate.kt

import androidx.compose.runtime.Composable
import com.alvetra.caponate.kt.ui.theme.CaponateTheme

internal val ComposableSingletonsMainActivityKtClosure3: @Composable () -> Unit = {
    CaponateTheme(content = ComposableSingletonsMainActivityKtClosure2)
}
