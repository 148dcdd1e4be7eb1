/*
 * Holds shared string and numeric constants in a companion object, readable without creating an
 * AppContainer.
 */
package com.alvetra.caponate.kt

class AppContainer {
    companion object {
        val UNKNOWN = "unknown"
        val APPDATFILE = "app.dat"
        val DECODIFICATION_PROGRESS_BAR_STEPS = 50
        val ASSETS_FILE_PATH = "file:///android_asset/"
        val CAPO_PARAM_SEPARATOR = ";CAPO_PARAM_SEPARATOR;"
    }
}
