/*
 * Starts the app and shows it in Compose. A companion Mutex lets only one activity at a time run
 * the startup block, so an activity recreated while decoding is still running waits, and then
 * finds the sections already filled. The first creation decodes app.dat on an IO thread and, if
 * the decoded app has ads, loads UMPManager with this activity. A later creation skips decoding
 * and opens the start section again. setContent runs only after the locked block finishes, so
 * CaponateApp is composed after decoding.
 */
package com.alvetra.caponate.kt

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.alvetra.caponate.ad.admob.UMPManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.ui.CaponateApp
import com.alvetra.caponate.kt.ui.theme.CaponateTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // an activity made again while the app decodes waits for that decoding
            decoding.withLock {
                // the managers keep the decoded app for the whole process
                if (SectionManager.sections.isEmpty()) {
                    // on an IO thread: the config download runs inside the decoding; the content shows after it
                    withContext(Dispatchers.IO) { App.decode(applicationContext, BinaryReader(AppContainer.APPDATFILE)) }
                    if (AdManager.hasAds) UMPManager.load(this@MainActivity)
                } else {
                    // startSection is converted with toInt() because openSection is called with an
                    // Int here.
                    SectionManager.openSection(SectionManager.startSection.toInt())
                }
            }
            setContent {
                CaponateTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        CaponateApp()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * It lives in the companion object, so every MainActivity instance in the process locks
         * the same mutex.
         */
        private val decoding = Mutex()
    }
}
