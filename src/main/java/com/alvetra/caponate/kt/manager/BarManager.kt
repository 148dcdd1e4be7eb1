/*
 * Decodes a short-prefixed list of BarElement records from the stream and keeps them by name, in
 * decode order, for lookup.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.BarElement

object BarManager {
    private val bars = LinkedHashMap<String, BarElement>()

    fun getBars(): Map<String, BarElement> {
        return bars
    }
    
    fun decode(binaryReader: BinaryReader) {
        val num_bars = binaryReader.readShort().toInt()

        for (i in 0 until num_bars) {
            val bar = BarElement(binaryReader)
            // Bars with a null name are still read from the stream but not stored; a repeated name
            // replaces the earlier bar.
            bar.name?.let {
                bars[it] = bar
            }
        }
    }

    fun getBar(barName: String): BarElement? {
        return bars[barName]
    }
}
