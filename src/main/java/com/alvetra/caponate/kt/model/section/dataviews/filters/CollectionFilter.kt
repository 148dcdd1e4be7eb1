/*
 * Decodes a filter list from a BinaryReader as soon as it is constructed. The data is a count byte
 * followed by that many entries, each made of a field string, an operator byte, a value string and
 * a required string. Index i of the four parallel lists together forms one condition.
 */
package com.alvetra.caponate.kt.model.section.dataviews.filters

import com.alvetra.caponate.kt.model.BinaryReader

class CollectionFilter(binaryReader: BinaryReader){

    enum class OpType(val value:Int){
        INCLUDES(0),
        EQUALS(1),
        LESS_THAN(2),
        MORE_THAN(3),
        DISTANCE(4),
        START_WITH(5);
        companion object {
            /**
             * Throws NoSuchElementException when no constant carries the value, so an unknown
             * operator byte stops decoding.
             */
            fun fromInt(value: Int) = OpType.values().first{it.value == value}
        }
    }

    private val field = mutableListOf<String>()
    private val operator = mutableListOf<OpType>()
    private val value = mutableListOf<String>()
    private val required = mutableListOf<String>()

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader){
        val total = binaryReader.readByte()
        for (f in 0 until total){
            field.add(binaryReader.readString())
            operator.add(OpType.fromInt(binaryReader.readByte().toInt()))
            value.add(binaryReader.readString())
            required.add(binaryReader.readString())
        }
    }
}
