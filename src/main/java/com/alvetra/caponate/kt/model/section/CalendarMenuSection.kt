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
                for (i in 0 until markedDaysCount) {
                    val _day = reader.readByte()
                    val _month = reader.readByte()
                    val _year = reader.readByte()
                    val action = Action(reader)
                    var _s = markedDays[_year]
                    if (null == _s) {
                        _s = TreeMap<Byte, TreeMap<Byte, Action>>()
                        markedDays[_year] = _s
                    }
                    var _f = _s[_month]
                    if (null == _f) {
                        _f = TreeMap<Byte, Action>()
                        _s[_month] = _f
                    }
                    _f[_day] = action
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        var calendarDefaultStyle: CalendarStyle? = null
    }
}
