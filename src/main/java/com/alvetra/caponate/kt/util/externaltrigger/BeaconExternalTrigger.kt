package com.alvetra.caponate.kt.util.externaltrigger

import com.alvetra.caponate.kt.model.BinaryReader

class BeaconExternalTrigger : ExternalTrigger {

	var UUID: String? = null
	var major: String? = null
	var minor: String? = null
	var onEnter: String? = null
	var onExit: String? = null


	constructor(binaryReader: BinaryReader) : super(binaryReader) {
		decode(binaryReader)
	}

	override fun decode(binaryReader: BinaryReader) {
		// "ref" holds "uuid;major;minor"
		val refValue = attributesMap["ref"]
		val brokenRefTemp =  refValue?.split(";".toRegex())?.toTypedArray()
		var brokenRef : Array<String>? = null
		brokenRef = brokenRefTemp?.dropLastWhile { it.isEmpty() }?.toTypedArray()

		if (brokenRef?.size == 3) {
			UUID = brokenRef[0]
			major = brokenRef[1]
			minor = brokenRef[2]
		}

		onEnter = attributesMap["onenter"]
		onExit = attributesMap["onexit"]
	}

}
