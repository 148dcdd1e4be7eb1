/*
 * Decodes a route between image map nodes. It reads a style byte, a one-byte shading id and a
 * counted list of steps, and each step receives the route's shading as its fallback. The line
 * paint then takes the shading's color, or becomes transparent when the route is hidden. An
 * unknown style throws only after all steps have been consumed.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Color
import android.graphics.Paint
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ImageMapRoute(binaryReader: BinaryReader,nodes:MutableList<ImageMapNode>){

    val ROUTE_STYLE_VISIBLE :Byte = 0
    val ROUTE_STYLE_HIDDEN :Byte = 1

    private var style: Byte = 0
    private var steps = mutableListOf<ImageMapStep>()
    private var color: Shading? = null
    private var linePaint: Paint? = null

    init {
        decode(binaryReader,nodes)
    }

    fun decode(binaryReader: BinaryReader, nodes: MutableList<ImageMapNode>){
        style = binaryReader.readByte()
        color = ShadingManager.getShading(binaryReader.readByte().toShort())
        val total = binaryReader.readByte()
        if(total > 0){
            for ( i in 0 until total){
                steps.add( ImageMapStep(binaryReader,nodes, color))
            }
        }
        linePaint = Paint().apply {  strokeWidth = 3F}
        if (this.style == ROUTE_STYLE_HIDDEN) {
            linePaint?.color = Color.TRANSPARENT
        } else if (this.style == ROUTE_STYLE_VISIBLE) {
            // If the shading lookup returned null, the line paint keeps its default color.
            color?.let {
                linePaint?.color = it.getColor()
            }
        } else {
            throw Error("Invalid route style:$style")
        }
    }
}
