/*
 * Decodes a video section: an Action, a discarded short and four layout bytes, read in that order
 * after the Section base fields.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.Resource
import java.io.IOException

class VideoSection(binaryReader: BinaryReader) : Section(binaryReader) {

    private var action: Action? = null

    protected var halign_parent: Byte = 0
    protected var valign_parent: Byte = 0
    protected var per_w: Byte = 0
    protected var orientation: Byte = 0

    private var resource: Resource? = null

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // An IOException is only printed: fields read before it keep their values, the rest stay 0
        // or null, and construction still completes.
        try {
            action = Action(binaryReader)
            binaryReader.readShort()
            halign_parent = binaryReader.readByte()
            valign_parent = binaryReader.readByte()
            per_w = binaryReader.readByte()
            orientation = binaryReader.readByte()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
