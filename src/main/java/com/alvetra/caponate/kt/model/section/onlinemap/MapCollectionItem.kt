/*
 * A mutable holder for one map point: its position, image and text, each nullable.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.alvetra.caponate.kt.model.resource.ImageResource
import com.google.android.gms.maps.model.LatLng

class MapCollectionItem(var latLng: LatLng?, var imageResource: ImageResource?, var text: String?)
