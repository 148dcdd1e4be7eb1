/*
 * Reads a calculation element: after the base element data, one byte selects the operator and a
 * string names the field it applies to.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class CalculationElement(binaryReader:BinaryReader,parentInterface: ParentInterface): Element(binaryReader,parentInterface) {

    private var operator:Type? = null
    private var field:String? = null

    enum class Type(val value:Int) {
        DISTANCE_TO(0),
        SUM(1);

        companion object {
            /**
             * Throws NoSuchElementException when the byte matches neither 0 nor 1, so decoding
             * stops on an unknown operator.
             */
            fun fromInt(value: Int) = enumValues<Type>().first { it.value == value }
        }
    };

    init {
        decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {
        this.operator = Type.fromInt(reader.readByte().toInt())
        this.field = reader.readString()
    }


}
