/*
 * Builds a section's look by reading seven index bytes from the stream and resolving them through
 * the shading and font registries. ShadingManager must have decoded its list before this runs, or
 * every colour falls back to a transparent default.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class SectionStyle(binaryReader: BinaryReader) {

    var backgroundColor: Shading
    var lineupColor: Shading
    var linedownColor: Shading
    var fontColor: Shading
    var fontBoldColor: Shading

    var font: FontResource?
    var fontBold: FontResource?

    init {
        // The byte order is fixed: five shading indices, then the regular font index and the bold
        // font index. Moving any of these lines would misread the stream.
        backgroundColor = ShadingManager.getShading(binaryReader.readByte())
        lineupColor = ShadingManager.getShading(binaryReader.readByte())
        linedownColor = ShadingManager.getShading(binaryReader.readByte())
        fontColor = ShadingManager.getShading(binaryReader.readByte())
        fontBoldColor = ShadingManager.getShading(binaryReader.readByte())
        font = ResourceManager.getFontResource(binaryReader.readByte())
        fontBold = ResourceManager.getFontResource(binaryReader.readByte())
    }

}
