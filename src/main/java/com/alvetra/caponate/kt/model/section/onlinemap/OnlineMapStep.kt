/*
 * Decodes one route step in a fixed order: a short node index into the shared nodes list, a
 * skipped byte, a style byte, then a short shading id resolved through ShadingManager.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class OnlineMapStep {

	val STEP_STYLE_HIDDEN: Byte = 0
	val STEP_STYLE_SOLID: Byte = 1
	val STEP_STYLE_STRONG: Byte = 2
	val STEP_STYLE_OUTLINED: Byte = 3

	private var style: Byte = 0
	var color: Shading? = null
	var node: OnlineMapNode? = null

    constructor(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
        decode(binaryReader, nodes)
    }

	/**
	 * The nodes list must already hold every node a step can name, because nodes[nodeId] throws on
	 * an index outside it, including a negative short.
	 */
	fun decode(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
		// get our node id
		val nodeId = binaryReader.readShort();
        // get the node
        node = nodes[nodeId.toInt()];
		// unused byte
		binaryReader.readByte();
		// get our style
		style = binaryReader.readByte();
		// get our color
		val shadingId = binaryReader.readShort()
		color = ShadingManager.getShading(shadingId);
	}

}
