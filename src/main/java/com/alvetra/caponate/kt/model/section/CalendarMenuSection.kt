/*
 * Decodes a calendar section. After the base fields it skips one byte, reads a count of marked
 * days and builds a year, month, day tree of actions in sorted TreeMaps. The style falls back to
 * the shared companion default when none is set.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.section.style.CalendarStyle
import java.util.TreeMap

class CalendarMenuSection : Section {

    private var markedDays  = TreeMap<Byte,TreeMap<Byte, TreeMap<Byte, Action>>>()
    var currentStyle: CalendarStyle? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader) {
        decode(binaryReader)
    }

    fun decode(reader: BinaryReader) {

        if (null == currentStyle)
            currentStyle = calendarDefaultStyle

        try {
            reader.readByte()
            val markedDaysCount = reader.readShort()

            if (markedDaysCount > 0) {
                // Each entry is day, month and year bytes, then an action. A later entry for the
                // same date replaces the earlier one.
                for (i in 0 until markedDaysCount) {
                    val day = reader.readByte()
                    val month = reader.readByte()
                    val year = reader.readByte()
                    val action = Action(reader)
                    var months = markedDays[year]
                    if (null == months) {
                        months = TreeMap<Byte, TreeMap<Byte, Action>>()
                        markedDays[year] = months
                    }
                    var days = months[month]
                    if (null == days) {
                        days = TreeMap<Byte, Action>()
                        months[month] = days
                    }
                    days[day] = action
                }
            }
        } catch (e: Exception) {
            // A read failure stops decoding but keeps the days already added.
            e.printStackTrace()
        }

    }

    companion object {
        var calendarDefaultStyle: CalendarStyle? = null
    }
}
