/*
 * Decodes a list of conditions and tests them against resolved values and the device location.
 * Each condition is stored as one entry at the same index in the three parallel lists operand,
 * operator and value, so the lists always have equal length after decode.
 */
package com.alvetra.caponate.kt.model.element

import android.location.Location
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.kt.util.location.LocManager

class ElementFilter(binaryReader:BinaryReader) {


    private var operand:MutableList<String> = mutableListOf<String>()
    private var operator:MutableList<OpType> = mutableListOf<OpType>()
    private var value:MutableList<String> = mutableListOf<String>()

    enum class OpType(val  value:Int) {
        INCLUDES(0),
        EQUALS(1),
        LESS_THAN(2),
        MORE_THAN(3),
        DISTANCE(4),
        START_WITH(5),
        LESS_EQUAL_THAN(6),
        MORE_EQUAL_THAN(7);

        companion object {
            fun fromInt(value: Int) = enumValues<OpType>().first { it.value == value }
        }
    }

    init {
        this.decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {

        val numOperations = binaryReader.readByte()

        // Each condition reads a string operand, an operator byte and a string value, in that
        // order.
        for (i in 0..numOperations-1) {
            this.operand.add(binaryReader.readString())
            this.operator.add(OpType.fromInt(binaryReader.readByte().toInt()))
            this.value.add(binaryReader.readString())
        }
    }

    // passes when any of the conditions holds; every condition is evaluated
    fun passFilter():Boolean {
        // Never reset inside the loop, so one passing condition is enough; a filter with no
        // conditions returns false.
        var passed = false
        for (i in this.operand.indices) {
            try {
                // Both sides are resolved through Util.getStringValueForSet with a null first
                // argument before any comparison.
                val v1: String = Util.getStringValueForSet(null,this.operand[i])
                val v2: String = Util.getStringValueForSet(null,this.value[i])
                when (this.operator[i]) {
                    OpType.INCLUDES -> {
                        if (v1.contains(v2)) passed = true
                    }
                    OpType.EQUALS -> {
                        if (v1 == v2) passed = true
                    }
                    OpType.LESS_THAN -> {
                        // Numeric operators compare as doubles, so "9" against "10" passes here
                        // although it would fail as strings; a non-numeric side throws and lands
                        // in the catch.
                        if (v1.toDouble() < v2.toDouble()) passed = true
                    }
                    OpType.MORE_THAN -> {
                        if (v1.toDouble() > v2.toDouble()) passed = true
                    }
                    OpType.DISTANCE -> {
                        val loc = LocManager.getCurrentLocation(false)
                        if (loc != null) {
                            val newLoc = Location("p2")
                            // Uses the raw operand, not v1, as "lat,lon", and the raw value as a
                            // threshold in meters because Location.distanceTo returns meters; e.g.
                            // operand "40.0,-3.0" with value "500" passes within 500 m of that
                            // point. Without a current location the condition stays failed.
                            newLoc.latitude = (this.operand[i].split(",")[0]).toDouble()
                            newLoc.longitude = (this.operand[i].split(",")[1]).toDouble()

                            if (loc.distanceTo(newLoc) < this.value[i].toDouble()) passed = true
                        }
                    }
                    OpType.START_WITH -> {
                        if (v1.startsWith(v2)) passed = true
                    }
                    OpType.LESS_EQUAL_THAN -> {
                        if (v1.toDouble() <= v2.toDouble()) passed = true
                    }
                    OpType.MORE_EQUAL_THAN -> {
                        if (v1.toDouble() >= v2.toDouble()) passed = true
                    }
                }
            } catch (e:Exception) {
                // A parse or lookup failure only counts that one condition as failed; the
                // remaining conditions are still checked.
                e.printStackTrace()
            }
        }

        return passed
    }
}
