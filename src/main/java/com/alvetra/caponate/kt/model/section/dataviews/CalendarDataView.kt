/*
 * Decodes a calendar view after the DataView fields: a date field id, then a vertical container
 * parented to this view.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.DataViewSection

class CalendarDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader) {

    var field_date_id: String? = null
    private var mainContainer: VerticalContainerElement? = null
    /**
     * Neither shading value is read from the stream, so both stay 0 after decoding.
     */
    var shading_months: Short = 0
    var shading_days: Short = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        field_date_id = binaryReader.readString()

        mainContainer = VerticalContainerElement(binaryReader, this)
    }

}
