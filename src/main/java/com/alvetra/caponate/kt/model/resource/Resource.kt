/*
 * Decodes a resource either from a binary stream or from a URL. The stream form reads an online
 * flag byte, skips one more byte when online, then reads the name, so subclass decoding continues
 * right after these fields.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

open class Resource() {

    enum class Type(val value :Int) {
        FILE(0),
        TEXT(1),
        IMAGE(2),
        FONT(3),
        TEXTITEM(4),
        CARDFILE(5),
        TILESET(6),
        COLLECTION(7),
        RSSFEED(8),
        AUDIO(9),
        VIDEO(10),
        ZIP(11);

        companion object {
            /**
             * Throws NoSuchElementException when no constant has the given value.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }

    }

    lateinit var name: String
    var isOnline = false

    constructor(url: String) : this(){
        name = url
        isOnline = true
    }

    constructor(binaryReader: BinaryReader) : this(){
        decode(binaryReader)
    }


    private fun decode(reader: BinaryReader) {

        isOnline = reader.readByte() == 1.toByte()
        if (isOnline)
            reader.readByte()

        name = reader.readString()
    }
}
