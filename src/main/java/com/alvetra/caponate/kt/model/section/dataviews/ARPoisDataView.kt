/*
 * Decodes an AR points-of-interest view: a location field id, one skipped string, then a vertical
 * container parented to this view, whose width is then set to 80.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class ARPoisDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader) {

    var field_location_id: String? = null

    private var mainContainer: VerticalContainerElement? = null
    private var force30pc: Boolean = false

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        field_location_id = binaryReader.readString()

        // unused string
        binaryReader.readString()

        // force30pc is true only while the container is being built, and it is reset right after.
        force30pc = true
        mainContainer = VerticalContainerElement(binaryReader, this)
        mainContainer?.let {
            it.setPerWidth(80)
        }
        force30pc = false
    }

}
