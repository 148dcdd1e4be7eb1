/*
 * Base for the ways an area is painted. Each subclass decodes its own data and reports the same
 * shading as a Drawable, a packed colour int and an HTML colour string.
 */
package com.alvetra.caponate.kt.model.shading

import android.graphics.drawable.Drawable
import com.alvetra.caponate.kt.model.BinaryReader

abstract class Shading {

    enum class Type(val value: Int) {
        TRANSPARENT(0),
        SOLID(1),
        DEGREE_UP_DOWN(2),
        DEGREE_DOWN_UP(3),
        DEGREE_LEFT_RIGHT(4),
        DEGREE_RIGHT_LEFT(5),
        BUTTON_HIGHLIGHT(6),
        BUTTON_LOWLIGHT(7),
        BACKGROUND(8),
        IMAGE(9);

        companion object {
            fun fromInt(value: Byte) = values().first { it.value == value.toInt() }
        }
    }

    abstract fun decode(binaryReader: BinaryReader)

    abstract fun getDrawable(): Drawable

    abstract fun getColor(): Int

    abstract fun getHtmlColor(): String
}
