/*
 * Decodes a gallery view: after the shared DataView prefix, a single image element parented to
 * this view is read from the stream.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.ImageElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class GalleryDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader) {

    var mainImage: ImageElement? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        mainImage = ImageElement(binaryReader, this)
    }
}
