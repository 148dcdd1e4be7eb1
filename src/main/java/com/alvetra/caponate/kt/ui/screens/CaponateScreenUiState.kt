/*
 * Holds the screen's UI state, which is one integer, currentScreen.
 */
package com.alvetra.caponate.kt.ui.screens

data class CaponateScreenUiState(
    val currentScreen: Int
)
