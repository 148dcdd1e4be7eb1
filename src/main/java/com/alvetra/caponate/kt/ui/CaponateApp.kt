/*
 * Draws the section that SectionManager marks as current and handles the system back button.
 * currentSectionId is collected as Compose state, so each change recomposes and looks the section
 * up again. An InfoSection is drawn from its main container through ElementComposableFactory, with
 * ActionManager.handleAction as the action handler. A MenuSection is drawn as a column with one
 * button per option.
 */
package com.alvetra.caponate.kt.ui

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.ui.element.ElementComposableFactory
import com.alvetra.caponate.kt.ui.screens.CaponateScreenUiState

// Shows the current section; the other section types have no view yet and show nothing.
@Composable
fun CaponateApp() {
    val currentSectionId by SectionManager.currentSectionId.collectAsState()
    val uiState = CaponateScreenUiState(currentScreen = currentSectionId)
    val activity = LocalContext.current as Activity

    BackHandler {
        SectionManager.back()
        // back() runs first, so a stack that is empty after it means the start section was left,
        // and the activity closes.
        if (SectionManager.sectionStack.isEmpty()) activity.finish()
    }

    when (val section = SectionManager.sections[uiState.currentScreen]) {
        is InfoSection -> ElementComposableFactory(section.mainContainer, ActionManager::handleAction)
        is MenuSection -> Column {
            for (option in section.options) {
                // An option without an action does nothing when tapped; a null label shows as
                // empty text.
                Button(onClick = { option.action?.let(ActionManager::handleAction) }) {
                    Text(option.label ?: "")
                }
            }
        }
        else -> {}
    }
}
