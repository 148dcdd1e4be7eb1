/*
 * Draws decoded elements with Jetpack Compose. Each composable gets the element and one
 * onClickAction callback. onAction makes an element clickable only when it carries an action. The
 * vertical container passes that same callback down through ElementComposableFactory for each
 * child, so taps at any depth reach one handler.
 */
package com.alvetra.caponate.kt.ui.element

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.element.Element
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.element.LineElement
import com.alvetra.caponate.kt.model.element.TextElement
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

// an element with an action hands it on when tapped
private fun Modifier.onAction(element: Element, onClickAction: (Action) -> Unit): Modifier {
    // Returning the modifier unchanged keeps elements without an action from reacting to taps.
    val action = element.action ?: return this
    return clickable { onClickAction(action) }
}

@Composable
fun VerticalContainerComposable(element: VerticalContainerElement, onClickAction: (Action) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.onAction(element, onClickAction)) {
        for (child in element.childs) {
            ElementComposableFactory(child, onClickAction)
        }
    }
}

@Composable
fun TextComposable(element: TextElement, onClickAction: (Action) -> Unit, modifier: Modifier = Modifier) {
    // A missing font colour falls back to Color.Unspecified, which leaves the colour to Text's
    // default.
    val color = element.fontColor?.let { Color(it.getColor()) } ?: Color.Unspecified
    Text(element.getText(), modifier.onAction(element, onClickAction), color = color)
}

@Composable
fun ImageComposable(element: ImageElement, onClickAction: (Action) -> Unit, modifier: Modifier = Modifier) {
    // Nothing is drawn when the resource or its bitmap is null; the resource name serves as the
    // content description.
    val bitmap = element.imageResource?.bitmap ?: return
    Image(bitmap.asImageBitmap(), element.imageResource?.name, modifier.onAction(element, onClickAction))
}

@Composable
fun LineComposable(element: LineElement, modifier: Modifier = Modifier) {
    if (element.style != LineElement.Style.NONE) HorizontalDivider(modifier)
}
