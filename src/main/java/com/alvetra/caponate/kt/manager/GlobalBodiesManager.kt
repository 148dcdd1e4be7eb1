/*
 * Decodes a short-prefixed list of VerticalContainerElement bodies from the stream and appends
 * them, in stream order, to a private list.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

object GlobalBodiesManager {
    private var bodies = mutableListOf<VerticalContainerElement>()
    private val bodiesMap = HashMap<String,VerticalContainerElement>()

    fun decode(binaryReader: BinaryReader) {
        val num_bodies = binaryReader.readShort().toInt()
        for (i in 0 until num_bodies) {
            bodies.add(VerticalContainerElement(binaryReader, null))
        }
    }
}
