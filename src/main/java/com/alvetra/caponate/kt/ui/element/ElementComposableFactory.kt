/*
 * Renders one model element by choosing a composable that matches the element's runtime type. It
 * passes the shared click callback and the modifier through to that composable.
 */
package com.alvetra.caponate.kt.ui.element

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.element.Element
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.element.LineElement
import com.alvetra.caponate.kt.model.element.TextElement
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

@Composable
fun ElementComposableFactory(
    element: Element,
    onClickAction: (Action) -> Unit,
    modifier: Modifier = Modifier
) {
    // A line element gets only the modifier, so clicks on it never reach onClickAction; any other
    // element type falls to else and draws nothing.
    when (element) {
        is VerticalContainerElement -> VerticalContainerComposable(element, onClickAction, modifier)
        is TextElement -> TextComposable(element, onClickAction, modifier)
        is ImageElement -> ImageComposable(element, onClickAction, modifier)
        is LineElement -> LineComposable(element, modifier)
        else -> {}
    }
}
