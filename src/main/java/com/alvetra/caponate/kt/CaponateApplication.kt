/*
 * Exposes the running Application through a static instance and creates one AppContainer at
 * startup.
 */
package com.alvetra.caponate.kt

import android.app.Application

class CaponateApplication : Application() {
    companion object {
        lateinit var instance: CaponateApplication
            private set
    }

    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this assignment throws, since it is lateinit.
        instance = this
        container = AppContainer()
    }
}
