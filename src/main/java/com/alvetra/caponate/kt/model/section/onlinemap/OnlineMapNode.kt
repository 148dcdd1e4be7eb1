package com.alvetra.caponate.kt.model.section.onlinemap

import com.google.android.gms.maps.model.LatLng
import com.alvetra.caponate.kt.model.BinaryReader

class OnlineMapNode {

	// map node
	var latLng: LatLng? = null
	// caller parameters
	var callerParameter: ShortArray = ShortArray(2)
	// app type
	var callerType: Byte = 0

	constructor(binaryReader: BinaryReader) {
        decode(binaryReader);
    }

    /**
     * Layout is float latitude, float longitude, then a type byte; only type 2 adds a short and a
     * byte, otherwise callerParameter stays zero.
     */
    fun decode(binaryReader: BinaryReader) {
        // get the latitude value
        val latValue = binaryReader.readFloat()
        // get the longitude value
        val lngValue = binaryReader.readFloat()
        // build our LatLng
        latLng = LatLng(latValue.toDouble(), lngValue.toDouble())
        // get the app byte
        val appIndicator = binaryReader.readByte()
        callerType = appIndicator
        // if it's the special app
        if (appIndicator.toInt() == 2) {
			// get the param 1
			callerParameter[0] = binaryReader.readShort()
			// get the param 2
			callerParameter[1] = binaryReader.readByte().toShort()
        }
    }
}
