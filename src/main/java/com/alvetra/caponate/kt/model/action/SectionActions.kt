/*
 * Decodes a list of labelled actions from a BinaryReader when constructed. Each entry becomes one
 * label, looked up through ActionManager, and one Action, so the two lists stay paired by index.
 * Calling decode again appends more entries instead of replacing the old ones.
 */
package com.alvetra.caponate.kt.model.action

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class SectionActions(binaryReader: BinaryReader, parentInterface: ParentInterface) {
    val labels: MutableList<String> = mutableListOf()
    val actions: MutableList<Action> = mutableListOf()
    var parentInterface: ParentInterface? = parentInterface

    init {
        this.decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        val button_array_length = binaryReader.readByte()
        // The count is read as a byte, so a count of zero or less skips the loop and leaves both
        // lists empty.
        if (button_array_length > 0) {
            for (j in 0 until button_array_length) {
                // This byte is read only to move the reader past it, so the label byte and the
                // Action data that follow line up.
                binaryReader.readByte()
                val label = binaryReader.readByte()
                labels.add(ActionManager.getLabel(label))
                actions.add(Action(binaryReader))
            }
        }
    }
}
