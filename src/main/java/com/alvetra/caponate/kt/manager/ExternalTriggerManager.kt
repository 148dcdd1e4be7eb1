/*
 * Decodes a short-prefixed list of external triggers, each introduced by a type-name string, and
 * stores the decoded triggers by name in decode order.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.externaltrigger.BeaconExternalTrigger
import com.alvetra.caponate.kt.util.externaltrigger.ExternalTrigger

object ExternalTriggerManager {
    private val externalTriggerHashMap = LinkedHashMap<String, ExternalTrigger>()

    fun decode(binaryReader: BinaryReader) {
        val externalTriggerSize = binaryReader.readShort().toInt()
        for (i in 0 until externalTriggerSize) {
            // valueOf needs an exact enum name such as "BEACON"; any other string throws
            // IllegalArgumentException.
            val externalTriggerType = ExternalTriggerType.valueOf(binaryReader.readString())
           when (externalTriggerType) {
               ExternalTriggerType.BEACON -> {
                   val externalTrigger = BeaconExternalTrigger(binaryReader)
                   externalTrigger.name?.let{
                       externalTriggerHashMap[it] = externalTrigger
                   }
               }
               else -> {
                   // NFC and INVALID are accepted by valueOf but stop decoding here with an Error.
                   throw Error("Invalid resource type: $externalTriggerType")
               }
           }
        }
    }

    /**
     * Each constant carries an int code; fromInt returns the first constant with a matching code
     * and throws NoSuchElementException when none matches, e.g. for 5.
     */
    enum class ExternalTriggerType(val value: Int) {
        INVALID(-1),
        BEACON(0),
        NFC(1);

        companion object {
            fun fromInt(value: Int): ExternalTriggerType = values().first { it.value == value}
        }
    }
}
