/*
 * Sets out what an element asks of its container: the width that its percentage width scales
 * against, shared context, and propagateAction for passing an action up.
 */
package com.alvetra.caponate.kt.model.interfaces

import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.section.Section

interface ParentInterface {
    val width: Float
    val parentSection: Section?
    val dataSource: DataSource?
    val switchListener: SwitchListener?
    val textFieldListener: TextFieldListener?
    fun propagateAction(theAction: Action)
}
