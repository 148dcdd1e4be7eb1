/*
 * Decodes a list menu's look from eight bytes and fills MenuStyle's shared fields plus top and
 * bottom colors, falling back to MenuSection.menuDefaultStyles for any byte equal to -1. The byte
 * order differs from the horizontal style: it begins with the active button color, and button
 * color is not in the stream at all. After the reads, button color, round and text gravity get
 * fixed values, so every list menu has transparent, square, left-aligned buttons.
 */
package com.alvetra.caponate.kt.model.section.style

import android.view.Gravity
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.shading.GradientShading
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ListMenuStyle(binaryReader: BinaryReader) : MenuStyle() {
    var topColor: Shading? = null
    var bottomColor: Shading? = null

    // A value of -1 means the attribute is taken from the default menu style
    fun decode(binaryReader: BinaryReader) {
        var read: Byte = 0
        read = binaryReader.readByte()
        // A -1 in any of the eight bytes needs menuDefaultStyles to be a ListMenuStyle, otherwise
        // the cast throws.
        if (read != (-1).toByte()) activeButtonColor = ShadingManager.getShading(read.toInt()) else activeButtonColor = (MenuSection.menuDefaultStyles as ListMenuStyle).activeButtonColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) buttonBorderColor = ShadingManager.getShading(read.toInt()) else buttonBorderColor = (MenuSection.menuDefaultStyles as ListMenuStyle).buttonBorderColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) fontColor = ShadingManager.getShading(read.toInt()) else fontColor = (MenuSection.menuDefaultStyles as ListMenuStyle).fontColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) topColor = ShadingManager.getShading(read.toInt()) else topColor = (MenuSection.menuDefaultStyles as ListMenuStyle).topColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) bottomColor = ShadingManager.getShading(read.toInt()) else bottomColor = (MenuSection.menuDefaultStyles as ListMenuStyle).bottomColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) activeFontColor = ShadingManager.getShading(read.toInt()) else activeFontColor = (MenuSection.menuDefaultStyles as ListMenuStyle).activeFontColor

        read = binaryReader.readByte()
        if (read != (-1).toByte()) font = ResourceManager.getFontResource(read.toInt()) else font = (MenuSection.menuDefaultStyles as ListMenuStyle).font

        // The round byte must still be consumed to keep the reader aligned, even though its value
        // is replaced with 0 below.
        read = binaryReader.readByte()
        if (read != (-1).toByte()) round = read else round = (MenuSection.menuDefaultStyles as ListMenuStyle).round

        buttonColor = GradientShading(Shading.Type.TRANSPARENT,0 , 0)
        round = 0
        textGravity = Gravity.LEFT

    }

    init {
        decode(binaryReader)
    }
}
