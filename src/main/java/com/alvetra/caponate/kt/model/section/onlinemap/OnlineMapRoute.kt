/*
 * Decodes one route from the reader: a style byte, a one-byte shading id resolved through
 * ShadingManager, then a short step count followed by that many OnlineMapStep records. The nodes
 * list is passed down so each step can turn its index into an already decoded node.
 */
package com.alvetra.caponate.kt.model.section.onlinemap

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class OnlineMapRoute {

	val ROUTE_STYLE_VISIBLE: Byte = 0;
	val ROUTE_STYLE_HIDDEN: Byte = 1;

    /**
     * 1 = invisible
     */
	var style: Byte = 0;
    /**
     * stroke color
     */
    var color: Shading? = null;
    var steps: MutableList<OnlineMapStep> = mutableListOf()



	constructor(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
        decode(binaryReader, nodes)
    }

    fun decode(binaryReader: BinaryReader, nodes: List<OnlineMapNode>) {
        // route style
        style = binaryReader.readByte();
        // route color
        val shadingId = binaryReader.readByte()
        color = ShadingManager.getShading(shadingId.toShort())
            // get the number of steps
            val stepCount: Short = binaryReader.readShort();
            // if we have steps
            if (stepCount > 0) {

                // The range is inclusive, so stepCount-1 reads exactly stepCount steps; a count of
                // 3 reads steps 0, 1 and 2.
                for (idx in 0..stepCount-1) {
                    println("index: " + idx)
                    steps.add(OnlineMapStep(binaryReader, nodes));
                }

            }
    }

}
