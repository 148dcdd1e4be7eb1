/*
 * Decodes the colors of a calendar view from a binary stream in a single pass during construction.
 * The init block reads seventeen bytes, one per color slot. It reads them in a fixed order that
 * differs from the order the fields are declared: first the overall background and border, then
 * the month, week, inactive day, active day and selected day groups, each as background, border
 * and font. A byte of -1 copies the matching slot from CalendarMenuSection.calendarDefaultStyle
 * and leaves it null when no default is set. Any other byte is resolved through ShadingManager.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class CalendarStyle(binaryReader: BinaryReader) {

    /**
     * The active-day group is read as bytes twelve to fourteen, after the inactive-day group.
     */
    var activeDayBackgroundColor: Shading? = null

    var activeDayBorderColor: Shading? = null

    var activeDayFontColor: Shading? = null

    /**
     * This is the first byte read. The fields are declared alphabetically, so only the init block
     * sets the read order.
     */
    var backgroundColor: Shading? = null

    /**
     * This is the second byte read.
     */
    var borderColor: Shading? = null

    /**
     * The inactive-day group is read as bytes nine to eleven.
     */
    var inactiveDayBackgroundColor: Shading? = null

    var inactiveDayBorderColor: Shading? = null

    var inactiveDayFontColor: Shading? = null

    /**
     * The month group is read as bytes three to five.
     */
    var monthBackgroundColor: Shading? = null

    var monthBorderColor: Shading? = null

    var monthFontColor: Shading? = null

    /**
     * The selected-day group is read last, as bytes fifteen to seventeen.
     */
    var selectedDayBackgroundColor: Shading? = null

    var selectedDayBorderColor: Shading? = null

    var selectedDayFontColor: Shading? = null

    /**
     * The week group is read as bytes six to eight.
     */
    var weekBackgroundColor: Shading? = null

    var weekBorderColor: Shading? = null

    var weekFontColor: Shading? = null

    init {
        // The default is fetched once before any byte is read, so every fallback in this block
        // comes from the same object; when it is null, each -1 slot stays null.
        val defaultStyle = CalendarMenuSection.calendarDefaultStyle

        // colorId is reused for every slot and holds a signed byte, so 0xFF in the stream compares
        // equal to -1.
        var colorId: Byte
        // Adding, removing or reordering a read shifts every later slot and changes where the
        // stream is left for whatever reads next.
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            // Any byte other than -1 is passed to ShadingManager as an Int, so ids run from -128
            // to 127, without -1; for example, 0x05 becomes getShading(5) and 0x80 becomes
            // getShading(-128).
            this.backgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            backgroundColor = defaultStyle?.backgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.borderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            borderColor = defaultStyle?.borderColor
        }
        // Month slots come right after the two overall colors, in the order background, border,
        // font, like every later group.
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.monthBackgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            monthBackgroundColor = defaultStyle?.monthBackgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.monthBorderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            monthBorderColor = defaultStyle?.monthBorderColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.monthFontColor = ShadingManager.getShading(colorId.toInt())
        } else {
            monthFontColor = defaultStyle?.monthFontColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.weekBackgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            weekBackgroundColor = defaultStyle?.weekBackgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.weekBorderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            weekBorderColor = defaultStyle?.weekBorderColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.weekFontColor = ShadingManager.getShading(colorId.toInt())
        } else {
            weekFontColor = defaultStyle?.weekFontColor
        }
        // Inactive-day colors are read before active-day ones, although the fields are declared
        // the other way round.
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.inactiveDayBackgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            inactiveDayBackgroundColor = defaultStyle?.inactiveDayBackgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.inactiveDayBorderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            inactiveDayBorderColor = defaultStyle?.inactiveDayBorderColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.inactiveDayFontColor = ShadingManager.getShading(colorId.toInt())
        } else {
            inactiveDayFontColor = defaultStyle?.inactiveDayFontColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.activeDayBackgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            activeDayBackgroundColor = defaultStyle?.activeDayBackgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.activeDayBorderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            activeDayBorderColor = defaultStyle?.activeDayBorderColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.activeDayFontColor = ShadingManager.getShading(colorId.toInt())
        } else {
            activeDayFontColor = defaultStyle?.activeDayFontColor
        }
        // The selected-day group follows the active-day group; a default style supplies these
        // three slots only when its own values are set.
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.selectedDayBackgroundColor = ShadingManager.getShading(colorId.toInt())
        } else {
            selectedDayBackgroundColor = defaultStyle?.selectedDayBackgroundColor
        }
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.selectedDayBorderColor = ShadingManager.getShading(colorId.toInt())
        } else {
            selectedDayBorderColor = defaultStyle?.selectedDayBorderColor
        }
        // After this, the seventeenth readByte call, the block ends without reading further.
        colorId = binaryReader.readByte()
        if (colorId != (-1).toByte()) {
            this.selectedDayFontColor = ShadingManager.getShading(colorId.toInt())
        } else {
            selectedDayFontColor = defaultStyle?.selectedDayFontColor
        }
    }

}
