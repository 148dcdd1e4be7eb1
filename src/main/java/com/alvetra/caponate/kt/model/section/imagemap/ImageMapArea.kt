/*
 * Decodes one clickable area of an image map and prepares the Paint objects for drawing it. The
 * area's anchor point comes from an index into the node list that was already decoded, so nodes
 * must be read before areas. The style byte chooses the fill and border colors, or for the target
 * style loads a bitmap instead. An unknown style stops decoding with an Error. The balloon size is
 * set after decoding, from the larger screen side.
 */
package com.alvetra.caponate.kt.model.section.imagemap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.widget.LinearLayout
import com.alvetra.caponate.R
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.util.Util

class ImageMapArea(binaryReader: BinaryReader, nodes: MutableList<ImageMapNode>, parentInterface: ParentInterface){

    val STYLE_HIDDEN: Byte = 0
    val STYLE_BORDER: Byte = 1
    val STYLE_LIGHTEN: Byte = 2
    val STYLE_DARKEN: Byte = 3
    val STYLE_TARGET: Byte = 4
    val STYLE_SWITCH: Byte = 5

    var node: ImageMapNode? = null
    var width: Short = 0
    var height: Short = 0
    var style: Byte = 0
    var show: Byte = 0
    var text: String? = null
    var image: ImageResource? = null
    var action: Action? = null
    private var fillPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var textPaint: Paint? = null
    private var balloonPaint: Paint? = null
    private var targetBitmap: Bitmap? = null
    private var lastRect: Rect? = null
    private var parent: ParentInterface? = null
    private var pressed = false
    private var balloonWidth = 0
    private var balloonHeight = 0
    var balloon: LinearLayout? = null
    var balloonVisible = false

    /**
     * This block comes after every property declaration, and initializers run in declaration
     * order. Because of that, the values decode assigns are not reset afterwards.
     */
    init {
        decode(binaryReader,nodes)
        // The balloon is 40% by 10% of the larger side. For a side of 1000 this gives 400 by 100.
        balloonWidth = (Util.getBigSideSize() * 0.4f).toInt()
        balloonHeight = (Util.getBigSideSize() * 0.1f).toInt()
    }

    fun decode(binaryReader: BinaryReader, nodes: MutableList<ImageMapNode>){
        // The short is an index into nodes. An index outside the list throws
        // IndexOutOfBoundsException.
        node = nodes[binaryReader.readShort().toInt()]
        width = binaryReader.readShort()
        height = binaryReader.readShort()
        style = binaryReader.readByte()
        show = binaryReader.readByte()
        text = binaryReader.readString()
        image = ResourceManager.getImageResource(binaryReader.readShort())
        // The action is always read so the stream stays aligned for what follows. A NOOP action is
        // not kept, which leaves action null.
        val newAction = Action(binaryReader)
        action = if (newAction.type == Action.Type.NOOP) null else newAction
        fillPaint = Paint().apply { strokeWidth = 5f }
        borderPaint = Paint().apply { strokeWidth = 2f }
        textPaint = Paint().apply { textSize = 20f }
        textPaint?.color = Color.argb(255, 255, 255, 255)
        balloonPaint = Paint().apply { strokeWidth = 2f }
        balloonPaint?.color = Color.argb(220, 0, 0, 0)

        // Each branch sets the colors for one style. The target branch sets no paint colors and
        // only loads targetBitmap.
        if (style == STYLE_HIDDEN) {
            fillPaint?.color = Color.TRANSPARENT
            borderPaint?.color = Color.TRANSPARENT
            borderPaint?.style = Paint.Style.STROKE
        } else if (style == STYLE_BORDER) {
            fillPaint?.color = Color.TRANSPARENT
            borderPaint?.color = Color.BLACK
            borderPaint?.style = Paint.Style.STROKE
        } else if (style == STYLE_LIGHTEN) {
            fillPaint?.color = Color.argb(200, 255, 255, 255)
            borderPaint?.color = Color.TRANSPARENT
            borderPaint?.style = Paint.Style.STROKE
        } else if (style == STYLE_DARKEN) {
            fillPaint?.color = Color.argb(200, 0, 0, 0)
            borderPaint?.color = Color.TRANSPARENT
            borderPaint?.style = Paint.Style.STROKE
        } else if (style == STYLE_TARGET) {
            targetBitmap = BitmapFactory.decodeResource(CaponateApplication.instance.applicationContext.resources, R.drawable.target_area, BitmapFactory.Options())
        } else if (style == STYLE_SWITCH) {
            // The switch style gives a fill color with a black stroked border.
            fillPaint?.setColor(0x32FFFFFF)
            borderPaint?.color = Color.BLACK
            borderPaint?.style = Paint.Style.STROKE
        } else {
            // Any style byte other than 0 to 5 ends decoding here.
            throw Error("Invalid area style:$style")
        }

    }
}
