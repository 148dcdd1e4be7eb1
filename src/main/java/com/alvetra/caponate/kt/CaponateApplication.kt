package com.alvetra.caponate.kt

import android.app.Application

class CaponateApplication : Application() {
    companion object {
        private lateinit var instance: CaponateApplication
        fun getInstance(): CaponateApplication = instance
    }

    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        instance = this
        container = AppContainer()
    }
}
