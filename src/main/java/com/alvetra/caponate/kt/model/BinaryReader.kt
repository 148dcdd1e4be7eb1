/*
 * Wraps any input stream in a buffered DataInputStream, so every number is read big-endian and
 * readString uses DataInputStream.readUTF.
 */
package com.alvetra.caponate.kt.model

import com.alvetra.caponate.kt.util.Util
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.InputStream

/**
 * Reads the big-endian binary app files (app.dat, t0.ndx, t0.fs).
 * Strings are a two-byte length followed by their UTF-8 bytes.
 */
class BinaryReader(inputStream: InputStream) : Closeable {

    private val input = DataInputStream(BufferedInputStream(inputStream))

    constructor(assetName: String) : this(Util.getAssetsFile(assetName))

    fun readByte(): Byte = input.readByte()

    fun readUnsignedByte(): Int = input.readUnsignedByte()

    fun readShort(): Short = input.readShort()

    fun readInt(): Int = input.readInt()

    fun readFloat(): Float = input.readFloat()

    fun readString(): String = input.readUTF()

    /**
     * Reads exactly length bytes with no length prefix and decodes them as UTF-8; if fewer bytes
     * remain, readFully throws EOFException.
     */
    fun readStringOfLength(length: Int): String {
        val bytes = ByteArray(length)
        input.readFully(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * readFully consumes all count bytes or throws EOFException, so a short stream never skips
     * fewer bytes than asked.
     */
    fun skipBytes(count: Int) {
        input.readFully(ByteArray(count))
    }

    override fun close() {
        input.close()
    }
}
