/*
 * Decodes a text element's settings from a binary stream at construction and later resolves the
 * string it shows. The stream is read in a fixed order: source kind, reference, refresh interval,
 * one ignored byte, font index, size string, then the normal and bold shading indexes. An index of
 * -1 falls back to the section default style. getText takes the text from a text resource or from
 * a field of the parent's data source, then runs field and variable substitution on the result.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager
import com.alvetra.caponate.kt.util.Util

class TextElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    Element(binaryReader, parentInterface) {

    private lateinit var src: SourceType

    private lateinit var ref: String

    private var refreshTime = 0

    var fontResource: FontResource? = null
    /**
     * Assigned only inside getText on the resource branch, where it is looked up again from ref on
     * every call.
     */
    private lateinit var textResource: TextResource

    var textGravity: HorizontalGravity

    var textSize: String? = null

    var fontColor: Shading? = null

    var fontBoldColor: Shading? = null

    init {
        textGravity = HorizontalGravity.DEFAULT
        decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {
        // Each read advances the reader, so moving or dropping one read shifts every later field
        // out of place.
        src = SourceType.fromInt(reader.readByte())
        ref = reader.readString()
        refreshTime = reader.readInt()
        // skipped byte
        reader.readByte()
        // The font index is read as a short, while the shading indexes are bytes. An index of -1
        // selects the default style's font, which is null when no default style exists.
        val font_index = reader.readShort().toInt()
        if (font_index != -1) {
            fontResource = ResourceManager.getFontResource(font_index)
        } else {
            fontResource = Section.sectionDefaultStyle?.font
        }
        textSize = reader.readString()
        val fontColor_index = reader.readByte()
        if (fontColor_index != (-1).toByte()) {
            fontColor = ShadingManager.getShading(fontColor_index)
        } else {
            fontColor = Section.sectionDefaultStyle?.fontColor
        }
        val fontColor_bold_index = reader.readByte()
        if (fontColor_bold_index != (-1).toByte()) {
            fontBoldColor = ShadingManager.getShading(fontColor_bold_index)
        } else {
            fontBoldColor = Section.sectionDefaultStyle?.fontBoldColor
        }
    }

    override fun getText(): String {
        var text: String
        if (src == SourceType.SOURCE_RES) {
            textResource = ResourceManager.getTextResource(ref)
            if (textResource.isOnline) {
                // the resolved URL is not fetched here; online text yields "error"
                val url = textResource.getUrlStr()
                Util.replaceFieldsAndVariables(parent?.dataSource, url, true, false, true, action)
                text = "error"
            } else {
                text = textResource.getString()
            }
        } else if (src == SourceType.SOURCE_DB) {
            // A null parent, a null data source or a null field value all yield "error".
            text = parent?.dataSource?.getStringForField(ref) ?: "error"
        } else {
            text = "error"
        }
        // Substitution runs on every branch, including the "error" placeholder.
        text = Util.replaceFieldsAndVariables(parent?.dataSource, text, false, false, true, null)

        return text
    }
}
