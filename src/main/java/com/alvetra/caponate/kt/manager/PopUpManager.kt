/*
 * Consumes one byte from the stream and discards it.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader

object PopUpManager {
    fun decode(binaryReader: BinaryReader) {
        binaryReader.readByte()
    }
}
