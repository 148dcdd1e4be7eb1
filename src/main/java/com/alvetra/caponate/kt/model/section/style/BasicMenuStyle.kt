/*
 * Decodes a basic menu button style from a binary stream and turns its stored width into pixels.
 * Construction runs decode at once, which reads eleven bytes in fixed order; for each, -1 means
 * inherit the value from MenuSection.menuDefaultStyles when one is set, else null or 0. Colors
 * resolve through ShadingManager and the font through ResourceManager. The width byte stays raw
 * until getButtonWidth scales the real screen width by it.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager
import com.alvetra.caponate.kt.util.Util

class BasicMenuStyle(binaryReader: BinaryReader) : MenuStyle() {
    // Attributes
    var activeButtonBorderColor: Shading? = null

    /**
     * Raw byte from the stream; on -1 it inherits the default style's value, or 0 when no default
     * is set.
     */
    var xIni: Byte = 0

    /**
     * Button width as a percentage of the real screen width; -1 is stored unchanged so
     * getButtonWidth can defer to the default style.
     */
    private var percentage: Byte = 0

    var buttonTopMarginPercentage: Int = 0

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // The default must be a BasicMenuStyle, because the cast below fails on any other
        // MenuStyle.
        var basicStyle: BasicMenuStyle? = null

        if (MenuSection.menuDefaultStyles != null) {
            basicStyle = MenuSection.menuDefaultStyles as BasicMenuStyle
        }

        // The order of reads fixes the layout, so reordering or dropping one shifts every later
        // field; a byte of -1 (0xFF) means take the default's value.
        var value: Byte // Byte
        value = binaryReader.readByte() // ButtonColor
        if (value != (-1).toByte()) {
            this.buttonColor = ShadingManager.getShading(value.toInt())
        } else {
            buttonColor = basicStyle?.buttonColor
        }

        value = binaryReader.readByte() // ButtonBorderColor
        if (value != (-1).toByte()) {
            this.buttonBorderColor = ShadingManager.getShading(value.toInt())
        } else {
            buttonBorderColor = basicStyle?.buttonBorderColor
        }

        value = binaryReader.readByte() // FontColor
        if (value != (-1).toByte()) {
            this.fontColor = ShadingManager.getShading(value.toInt())
        } else {
            fontColor = basicStyle?.fontColor
        }

        value = binaryReader.readByte() // ActiveButtonColor
        if (value != (-1).toByte()) {
            this.activeButtonColor = ShadingManager.getShading(value.toInt())
        } else {
            activeButtonColor = basicStyle?.activeButtonColor
        }

        value = binaryReader.readByte() // ActiveButtonBorderColor
        if (value != (-1).toByte()) {
            this.activeButtonBorderColor = ShadingManager.getShading(value.toInt())
        } else {
            activeButtonBorderColor = basicStyle?.activeButtonBorderColor
        }

        value = binaryReader.readByte() // ActiveFontColor
        if (value != (-1).toByte()) {
            this.activeFontColor = ShadingManager.getShading(value.toInt())
        } else {
            activeFontColor = basicStyle?.activeFontColor
        }

        value = binaryReader.readByte() // FontKind
        if (value != (-1).toByte()) {
            this.font = ResourceManager.getFontResource(value.toInt())
        } else {
            font = basicStyle?.font
        }

        value = binaryReader.readByte() // Round
        if (value != (-1).toByte()) {
            this.round = value
        } else {
            round = basicStyle?.round ?: 0
        }

        value = binaryReader.readByte() // xIni
        if (value != (-1).toByte()) {
            this.xIni = value
        } else {
            xIni = basicStyle?.xIni ?: 0
        }

        value = binaryReader.readByte() // percentage
        // No fallback here; a -1 is resolved later, in getButtonWidth.
        percentage = value

        value = binaryReader.readByte() // ButtonTopMargin
        if (value != (-1).toByte()) {
            this.buttonTopMarginPercentage = value.toInt()
        } else {
            buttonTopMarginPercentage = if (basicStyle != null) basicStyle.buttonTopMarginPercentage else 0
        }

        // Not read from the stream: every basic style centres its text both ways.
        this.textGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    /**
     * Example: a percentage of 25 on a real width of 1080 gives (1080 * 0.25).toInt() = 270.
     */
    fun getButtonWidth(): Int {
        var width: Int

        if (percentage != (-1).toByte()) {
            width = (Util.getRealWidth() * (percentage / 100.0)).toInt()
        } else {
            // -1 means the width is taken from the default menu style
            val style = MenuSection.menuDefaultStyles as BasicMenuStyle
            // This requires menuDefaultStyles to be set to a BasicMenuStyle whose own percentage
            // is not -1; otherwise the call repeats on the same object.
            width = style.getButtonWidth()
        }

        return width
    }
}
