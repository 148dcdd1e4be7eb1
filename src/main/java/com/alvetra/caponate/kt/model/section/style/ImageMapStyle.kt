/*
 * Builds an image map's label style from five bytes, read in the index order noted on each field,
 * so the reader must sit at the first of them. A byte of -1 takes the field from
 * ImageMapSection.imageMapDefaultStyle, or leaves it null when that default is not set. Any other
 * value is an index into ResourceManager fonts or ShadingManager shadings.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ImageMapStyle(binaryReader: BinaryReader) {
    var font //index 0
            : FontResource? = null
    var fontColor //index 1
            : Shading? = null
    var labelBackgroundColor //index 2
            : Shading? = null
    var labelBorderColor //index 3
            : Shading? = null
    var borderAreaColor //index 4
            : Shading? = null

    // A value of -1 means the attribute is taken from the default image map style
    init {
        // The 0 is never used, because each field's byte overwrites it before the comparison.
        var read: Byte = 0
        read = binaryReader.readByte()
        if (read != (-1).toByte()) {
            font = ResourceManager.getFontResource(read.toInt())
        } else font = ImageMapSection.imageMapDefaultStyle?.font
        read = binaryReader.readByte()
        if (read != (-1).toByte()) {
            fontColor = ShadingManager.getShading(read.toInt())
        } else fontColor = ImageMapSection.imageMapDefaultStyle?.fontColor
        read = binaryReader.readByte()
        if (read != (-1).toByte()) {
            labelBackgroundColor = ShadingManager.getShading(read.toInt())
        } else labelBackgroundColor = ImageMapSection.imageMapDefaultStyle?.labelBackgroundColor
        read = binaryReader.readByte()
        if (read != (-1).toByte()) {
            labelBorderColor = ShadingManager.getShading(read.toInt())
        } else labelBorderColor = ImageMapSection.imageMapDefaultStyle?.labelBorderColor
        // This is the last of the five bytes, and the reader is left just past it for whatever
        // follows.
        read = binaryReader.readByte()
        if (read != (-1).toByte()) {
            borderAreaColor = ShadingManager.getShading(read.toInt())
        } else borderAreaColor = ImageMapSection.imageMapDefaultStyle?.borderAreaColor
    }
}
