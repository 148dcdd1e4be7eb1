/*
 * Base of the decoded page elements: it holds the container the element sits in, an optional tap
 * action and a width given as a share of the container's width. The binary constructor reads the
 * width byte first and then an action record.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

open class Element {

    var parent: ParentInterface? = null
    var action: Action? = null
    // percentage of the parent's width
    private var perWidth: Int = 100

    enum class Type(val value: Int) {
        TEXT(0),
        IMAGE(1),
        LINE(2),
        TEXTFIELD(3),
        ROW(4),
        CALCULATION(5),
        CONTAINER(6),
        SWITCH(7),
        HTML(8),
        PAYPAL_CHECKOUT(9),
        VIDEO(10);

        companion object {
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    constructor(binaryReader: BinaryReader, parent: ParentInterface?) {
        this.parent = parent
        decode(binaryReader)
    }

    constructor(parent: ParentInterface?) {
        this.parent = parent
    }

    private fun decode(reader: BinaryReader) {
        perWidth = reader.readByte().toInt()
        val newAction = Action(reader)
        // A NOOP action is stored as null, so the UI leaves the element untappable.
        action = if (newAction.type == Action.Type.NOOP) null else newAction
    }

    fun getFloatWidth(): Float {
        // For example, a parent 360 wide and perWidth 50 give 180; with no parent the width is 0.
        return (parent?.width ?: 0f) * perWidth / 100f
    }

    fun setPerWidth(perWidth: Int) {
        this.perWidth = perWidth
    }

    open fun clean() {
    }

    open fun getText(): String {
        return ""
    }
}
