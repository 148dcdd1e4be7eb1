/*
 * Decodes a line element as a font resource looked up by a short id, followed by a style byte, in
 * that order.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource

class LineElement(binaryReader: BinaryReader,parentInterface: ParentInterface): Element(binaryReader,parentInterface) {

    enum class Style(val value:Int) {
        NONE(0),
        SOLID(1),
        DASHED(2),
        DOTTED(3),
        SHADED(4);

        companion object {
            /**
             * An unknown style byte makes first throw, so decode fails instead of leaving style
             * unset.
             */
            fun fromInt(value: Int) = Style.values().first { it.value == value }
        }
    }

    /**
     * Assigned in init, or else construction throws, so every constructed instance has it set.
     */
    lateinit var style:Style
    private var font:FontResource? = null;

    init {
        this.decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {
        this.font = ResourceManager.getFontResource(reader.readShort().toInt())
        this.style = Style.fromInt(reader.readByte().toInt())
    }
}
