/*
 * Decodes a header bar from a BinaryReader at construction. It first looks up an image resource by
 * a short ID, then reads a title type that decides whether any title data follows and in what
 * form.
 */
package com.alvetra.caponate.kt.model.bar

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource

class Header(binaryReader: BinaryReader, parentInterface: ParentInterface) {
    var titleType: Byte = 0
    var title_color: Byte = 0
    var title: String? = null
    var font_number: Byte = 0
    var x: Byte = 0
    var horizontal: Byte = 0
    var resource_text: Short = 0
    var imageResource: ImageResource? = null
    private var parent: ParentInterface = parentInterface

    init {
        this.decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        this.imageResource = ResourceManager.getImageResource(binaryReader.readShort())
        this.titleType = binaryReader.readByte()
        // A zero or negative type stops decoding here, and every title field keeps its default.
        // Type 1 reads a text resource ID and type 2 reads a literal string. Any other positive
        // type reads no title but still reads the four styling bytes below.
        if (titleType > 0) {
            when (titleType) {
                1.toByte() -> this.resource_text = binaryReader.readShort()
                2.toByte() -> this.title = binaryReader.readString()
            }
            // These four bytes follow every positive title type and must be read in this order:
            // font, x, color, horizontal.
            this.font_number = binaryReader.readByte()
            this.x = binaryReader.readByte()
            this.title_color = binaryReader.readByte()
            this.horizontal = binaryReader.readByte()
        }
    }
}
