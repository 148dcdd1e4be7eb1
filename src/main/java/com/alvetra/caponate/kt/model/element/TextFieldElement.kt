/*
 * Decodes an editable text field's configuration from a binary stream at construction. decode
 * reads the source kind, reference, refresh interval and a reference string, then the line count,
 * border shading, font, font shading, format and the OK and cancel label bytes, in that order.
 * Unlike TextElement, the font and shading indexes are single bytes that are looked up directly,
 * with no -1 fallback to a section default style.
 */
package com.alvetra.caponate.kt.model.element

import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class TextFieldElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    Element(binaryReader, parentInterface) {
    enum class StoreType(value: Int) {
        STORE_TYPE_NONE(0), STORE_TYPE_VARIABLE(1), STORE_TYPE_DATABASE(2)
    }

    var textGravity: HorizontalGravity

    private var src: SourceType? = null
    private var ref: String? = null
    private var refreshTime = 0
    private var reference: String? = null
    private var realReference: String? = null
    /**
     * decode does not read this field, so it stays STORE_TYPE_NONE after construction.
     */
    private var storeType = StoreType.STORE_TYPE_NONE
    private var linesNumber: Byte = 0
    private var border_color
            : Shading? = null
    private var font
            : FontResource? = null
    private var font_color
            : Shading? = null
    private var format
            : Byte = 0
    private var ok_label
            : Byte = 0
    private var cancel_label
            : Byte = 0

    private var edit: EditText? = null
    private var imm
            : InputMethodManager? = null

    init {
        textGravity = HorizontalGravity.DEFAULT
        decode(binaryReader)
    }

    /**
     * Each read advances the reader, so this order must match the stream layout exactly.
     */
    private fun decode(reader: BinaryReader) {
        src = SourceType.fromInt(reader.readByte())
        ref = reader.readString()
        refreshTime = reader.readInt()
        reference = reader.readString()

        linesNumber = reader.readByte()
        border_color = ShadingManager.getShading(reader.readByte())
        font = ResourceManager.getFontResource(reader.readByte())
        font_color = ShadingManager.getShading(reader.readByte())
        format = reader.readByte()
        // Negative format bytes are clamped, so -3 is stored as 0.
        if (format < 0) format = 0
        ok_label = reader.readByte()
        cancel_label = reader.readByte()
    }
}
