package com.alvetra.caponate.kt.model.section.onlinemap

import com.google.android.gms.maps.model.LatLng
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.ImageResource

class OnlineMapPlace {

	// location
	var latLng: LatLng? = null

	// text
	var text: String? = null

	// image
	var imageResource: ImageResource? = null

	// caller parameters
	var callerParameter: ShortArray = ShortArray(2)
	// action type
	var callerType: Byte = 0

	// the action button
	var theAction: Action? = null

	constructor(binaryReader: BinaryReader, itemsMap: Map<Int, MapCollectionItem>) {
		decode(binaryReader, itemsMap);
    }

    /**
     * The stored id is offset by one before lookup, so stored 4 reads key 5. A missing key gives
     * 0,0 with null text and image, and the stream advances identically.
     */
    fun decode(binaryReader: BinaryReader, itemsMap: Map<Int, MapCollectionItem>) {

		// get the current content ID (plus 1)
		val itemId: Short = (binaryReader.readShort() + 1).toShort()
		// get the item for the ID
		val item: MapCollectionItem? = itemsMap.get(itemId.toInt())
		// if we found an item
		if (item != null) {
			// use the values from the map item
			latLng = item.latLng
			imageResource = item.imageResource
			text = item.text
		} else {
			// default values
			latLng = LatLng(0.0, 0.0);
			imageResource = null;
			text = null;
		}

		// get the app byte
		callerType = binaryReader.readByte();

		// if it's the special app
		if (callerType.toInt() == 2) {
			// get the param 1
			callerParameter[0] = binaryReader.readShort();
			// get the param 2
			callerParameter[1] = binaryReader.readByte().toShort();
		}

		// create an action
        theAction = Action(binaryReader)

		// dont need an Action for NOOP
        if (theAction?.type == Action.Type.NOOP) {
            // A null action means no button is shown.
            theAction = null
        }
    }
}
