/*
 * Decodes an RSS section's style from six bytes, one per field, in the index order noted beside
 * each: title font and color come first and the active colors last. The constructor decodes
 * immediately, so the reader must sit at the first byte. A byte of -1 copies the field from
 * RSSFeedSection.rssDefaultStyle, or gives null when no default is set. Other bytes index fonts in
 * ResourceManager or shadings in ShadingManager.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class RssStyle(binaryReader: BinaryReader) {
    var fontTitle //index 0
            : FontResource? = null
    var fontColorTitle //index 1
            : Shading? = null
    var fontContent //index 2
            : FontResource? = null
    var fontColorContent //index 3
            : Shading? = null
    var buttonColorActiveContent //index 4
            : Shading? = null
    var fontColorActive //index 5
            : Shading? = null

    /**
     * This is placed after the property declarations so their null initializers run first and
     * cannot erase what decode assigns.
     */
    init {
        decode(binaryReader)
    }

    // A value of -1 means the attribute is taken from the default RSS style
    fun decode(binaryReader: BinaryReader) {
        // Fonts and colors alternate in the first four bytes, so the lookup differs from one read
        // to the next. Swapping two lines would send a font index to ShadingManager.
        var read = binaryReader.readByte()
        if (read != (-1).toByte()) fontTitle = ResourceManager.getFontResource(read.toInt()) else fontTitle = RSSFeedSection.rssDefaultStyle?.fontTitle

        read = binaryReader.readByte()
        if (read != (-1).toByte()) fontColorTitle = ShadingManager.getShading(read.toInt()) else fontColorTitle = RSSFeedSection.rssDefaultStyle?.fontColorTitle

        read = binaryReader.readByte()
        if (read != (-1).toByte()) fontContent = ResourceManager.getFontResource(read.toInt()) else fontContent = RSSFeedSection.rssDefaultStyle?.fontContent

        read = binaryReader.readByte()
        if (read != (-1).toByte()) fontColorContent = ShadingManager.getShading(read.toInt()) else fontColorContent = RSSFeedSection.rssDefaultStyle?.fontColorContent

        read = binaryReader.readByte()
        if (read != (-1).toByte()) buttonColorActiveContent = ShadingManager.getShading(read.toInt()) else buttonColorActiveContent = RSSFeedSection.rssDefaultStyle?.buttonColorActiveContent

        read = binaryReader.readByte()
        if (read != (-1).toByte()) fontColorActive = ShadingManager.getShading(read.toInt()) else fontColorActive = RSSFeedSection.rssDefaultStyle?.fontColorActive
    }
}
