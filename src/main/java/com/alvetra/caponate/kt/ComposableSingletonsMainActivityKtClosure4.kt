package com.alvetra.caponate.kt

import androidx.compose.runtime.Composable
import com.alvetra.caponate.kt.ui.CaponateApp

internal val ComposableSingletonsMainActivityKtClosure4: @Composable () -> Unit = {
    CaponateApp()
}
