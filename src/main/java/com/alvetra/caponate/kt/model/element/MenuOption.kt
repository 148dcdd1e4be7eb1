/*
 * Reads a menu entry as a label string, then an embedded action that consumes its own bytes, then
 * two shorts.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.section.style.MenuStyle

class MenuOption(binaryReader:BinaryReader, parentInterface:ParentInterface, style:MenuStyle?) {
    var label:String? = null;
    var action: Action? = null;

    init {
        this.decode(binaryReader);
    }

    fun decode(binaryReader:BinaryReader) {
        this.label = binaryReader.readString();

        this.action = Action(binaryReader);

        // A NOOP action is stored as null, so callers only need a null check to tell whether the
        // option does something.
        if (this.action?.type == Action.Type.NOOP) {
            this.action = null;
        }

        // two short values that are not used
        binaryReader.readShort()
        binaryReader.readShort()
    }
}
