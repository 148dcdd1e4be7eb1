/*
 * Reads a map point's x and y coordinates, then a caller byte. When that byte exceeds
 * CALLER_DEFAULT, one extra short and one byte are read and discarded, so the reader stops at the
 * start of the next record.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import com.alvetra.caponate.kt.model.BinaryReader

class ImageMapNode(binaryReader: BinaryReader){

    val CALLER_DEFAULT: Byte = 1
    val CALLER_SECTION: Byte = 2


    var x: Short = 0
    var y: Short = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader){
        x = binaryReader.readShort()
        y = binaryReader.readShort()
        if(binaryReader.readByte() > CALLER_DEFAULT) {
            binaryReader.readShort() // skip extra caller data
            binaryReader.readByte()
        }
    }
}
