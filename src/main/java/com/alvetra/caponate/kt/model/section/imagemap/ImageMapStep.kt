/*
 * Decodes one point of a route: a node index, a stop byte, a style byte and a shading id. It then
 * builds the Paint and the radius used to draw the point. A shading id of -1 makes the step reuse
 * the shading that ImageMapRoute passes in.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Color
import android.graphics.Paint
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

class ImageMapStep(binaryReader: BinaryReader, nodes: MutableList<ImageMapNode>, shading: Shading?){

    var node: ImageMapNode? = null

    val STEP_STYLE_HIDDEN: Byte = 0
    val STEP_STYLE_SOLID: Byte = 1
    val STEP_STYLE_STRONG: Byte = 2
    val STEP_STYLE_OUTLINED: Byte = 3

    private var style: Byte = 0
    private var stop: Byte = 0
    private var color: Shading? = null
    private var radius: Float = 0F
    private var pointPaint: Paint? = null


    init {
        decode(binaryReader,nodes,shading)
    }

    /**
     * The color parameter has the same name as the field, so the field is written as this.color
     * throughout.
     */
    fun decode(binaryReader: BinaryReader, nodes: MutableList<ImageMapNode>, color: Shading?){
        node = nodes[binaryReader.readShort().toInt()]
        stop = binaryReader.readByte()
        style = binaryReader.readByte()
        val shId = binaryReader.readShort()
        // The short -1 is the sentinel for inheriting the route's shading. Any other id is looked
        // up in ShadingManager.
        if ( shId != (-1).toShort()) {
            this.color = ShadingManager.getShading(shId)
        }
        else {
            this.color = color
        }
        // Hidden and solid steps keep radius 5. Strong and outlined raise it to 9, and outlined
        // also switches the paint to stroke, so only the ring is drawn.
        radius =5F
        pointPaint = Paint()
        this.color?.let { pointPaint?.color = it.getColor() }
        pointPaint?.strokeWidth = 3f
        when {
            style == STEP_STYLE_HIDDEN -> {
                // The color set just above from the shading is overridden here, which makes a
                // hidden point invisible.
                pointPaint?.color = Color.TRANSPARENT
            }
            style == STEP_STYLE_SOLID -> {
                //Do Nothing
            }
            style == STEP_STYLE_STRONG -> {
                radius = 9f
            }
            style == STEP_STYLE_OUTLINED -> {
                radius = 9f
                pointPaint?.style = Paint.Style.STROKE
            }
            else -> {
                // Style bytes outside 0 to 3 stop decoding.
                throw Error("Invalid step style:$style")
            }
        }

    }
}
