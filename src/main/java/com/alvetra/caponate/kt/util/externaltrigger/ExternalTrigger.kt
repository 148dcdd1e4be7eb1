/*
 * Builds a trigger from a BinaryReader at construction: a name, a one-byte attribute count, then
 * that many key/value string pairs.
 */
package com.alvetra.caponate.kt.util.externaltrigger

import com.alvetra.caponate.kt.model.BinaryReader

open class ExternalTrigger(binaryReader: BinaryReader) {

	var name: String? = null
	var attributesMap: MutableMap<String, String> =  LinkedHashMap()

	init {
		decode(binaryReader)
	}

	open fun decode(binaryReader: BinaryReader) {
		this.name = binaryReader.readString()
		val numberOfAttributes = binaryReader.readByte()
		attributesMap = HashMap()

		for (i in 0 until numberOfAttributes) {
			// The key is read before the value; a repeated key keeps its last value.
			attributesMap[binaryReader.readString()] = binaryReader.readString()
		}
	}

}
