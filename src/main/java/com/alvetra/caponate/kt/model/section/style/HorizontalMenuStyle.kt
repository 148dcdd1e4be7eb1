/*
 * Decodes a horizontal menu's look from a fixed run of ten bytes, one per attribute. It fills the
 * colors, font and rounding byte inherited from MenuStyle, plus its own active border color and
 * two percentages. Construction runs decode at once, so the reader must sit at the first of these
 * bytes, and it is left just past the tenth. A byte of -1 copies the matching attribute from
 * MenuSection.menuDefaultStyles, and text gravity is always centered.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class HorizontalMenuStyle(binaryReader: BinaryReader) : MenuStyle() {
    var activeButtonBorderColor: Shading? = null
    var yIniPercentage = 0
    var buttonWidthPercentage = 0

    // A value of -1 means the attribute is taken from the default menu style
    fun decode(binaryReader: BinaryReader) {
        // The read order is the wire format: button, border, font, active button, active border
        // and active font colors, then font, round, y percentage and width percentage. Moving one
        // read shifts every later field.
        var read = binaryReader.readByte()
        // A -1 here needs menuDefaultStyles to be a HorizontalMenuStyle, or the cast throws.
        if (read != (-1).toByte()) buttonColor = ShadingManager.getShading(read.toInt())  else buttonColor = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) buttonBorderColor = ShadingManager.getShading(read.toInt())
        else buttonBorderColor = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonBorderColor

        read = binaryReader.readByte()
        // Only this branch reads the default through ?. without a cast, so it works with any
        // MenuStyle default and yields null when none is set.
        if (read != (-1).toByte()) fontColor = ShadingManager.getShading(read.toInt()) else fontColor = MenuSection.menuDefaultStyles?.fontColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) activeButtonColor = ShadingManager.getShading(read.toInt()) else activeButtonColor = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeButtonColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) activeButtonBorderColor = ShadingManager.getShading(read.toInt()) else activeButtonBorderColor = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeButtonBorderColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) activeFontColor = ShadingManager.getShading(read.toInt()) else activeFontColor = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).activeFontColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) font = ResourceManager.getFontResource(read.toInt()) else font = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).font

        read = binaryReader.readByte()
        if (read != (-1).toByte()) round = read else round = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).round

        read = binaryReader.readByte()
        // Bytes are signed, so only 0 to 127 arrive unchanged: a stored 50 gives 50, while 200
        // would give -56.
        if (read != (-1).toByte()) yIniPercentage = read.toInt() else yIniPercentage = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).yIniPercentage

        read = binaryReader.readByte()
        if (read != (-1).toByte()) buttonWidthPercentage = read.toInt() else buttonWidthPercentage = (MenuSection.menuDefaultStyles as HorizontalMenuStyle).buttonWidthPercentage

        textGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    /**
     * This runs after the property initializers above because they are declared first, so decoded
     * values are not reset to null or 0.
     */
    init {
        decode(binaryReader)
    }
}
