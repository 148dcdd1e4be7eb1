package com.alvetra.caponate.kt.util.externaltrigger

import com.alvetra.caponate.kt.model.BinaryReader

class BeaconExternalTrigger : ExternalTrigger {

	var UUID: String? = null
	var major: String? = null
	var minor: String? = null
	var onEnter: String? = null
	var onExit: String? = null


	constructor(binaryReader: BinaryReader) : super(binaryReader) {
		decodeRef()
	}

	// ExternalTrigger's init has read the name and attributes; the ref is split once this class's fields are set
	private fun decodeRef() {
		// "ref" holds "uuid;major;minor"
		val refValue = attributesMap["ref"]
		// Trailing empty pieces are dropped, so "u;1;2;" still gives three parts.
		val brokenRef = refValue?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()

		// Any other count leaves UUID, major and minor null; onEnter and onExit are still read.
		if (brokenRef?.size == 3) {
			UUID = brokenRef[0]
			major = brokenRef[1]
			minor = brokenRef[2]
		}

		onEnter = attributesMap["onenter"]
		onExit = attributesMap["onexit"]
	}

}
