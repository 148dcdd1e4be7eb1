/*
 * Decodes a top-level bar: a vertical container whose parent is a fixed anonymous object instead
 * of another element, followed by the bar's name string. That object supplies the width from
 * Util.getBigSideSize and a null data source. Every other parent lookup throws, so any child that
 * asks past the bar for a section, an action route or a listener fails.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.util.Util

class BarElement(binaryReader:BinaryReader): VerticalContainerElement(binaryReader,object: ParentInterface {
    override val width: Float
        get() {
            return Util.getBigSideSize().toFloat()
        }
    override val parentSection: Section?
        get() {
            throw Error("bar without parent")
        }
    override fun propagateAction(theAction:Action) {
        throw Error("bar without parent")
    }
    override val switchListener:SwitchListener?
        get() {
            throw Error("bar without parent")
        }
    override val textFieldListener:TextFieldListener?
        get() {
            throw Error("bar without parent")
        }
    override val dataSource:DataSource?
        get() {
            return null
        }
}) {

    enum class Type(val  value:Byte) {
        TOP(0),
        BOTTOM(1)
    };

    var name:String? = null

    init {
        // The superclass constructor has already consumed the container's bytes from the reader,
        // so the name is read from the bytes that follow them.
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader)
    {
        this.name = binaryReader.readString();
    }
}
