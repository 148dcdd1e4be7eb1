package com.alvetra.caponate.kt

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.alvetra.caponate.ad.admob.UMPManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.ad.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the managers keep the decoded app for the whole process
        if (SectionManager.sections.isEmpty()) {
            // off the main thread: the config download runs inside the decoding
            runBlocking(Dispatchers.IO) { App.decode(applicationContext, BinaryReader(AppContainer.APPDATFILE)) }
            if (AdManager.hasAds) UMPManager.load(this)
        } else {
            SectionManager.openSection(SectionManager.startSection.toInt())
        }
        setContent(content = ComposableSingletonsMainActivityKtClosure3)
    }
}
