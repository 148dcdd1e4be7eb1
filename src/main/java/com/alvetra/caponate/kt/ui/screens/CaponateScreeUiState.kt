package com.alvetra.caponate.kt.ui.screens

data class CaponateScreeUiState(
    val currentScreen: Int
)
