/*
 * Holds a two-colour shading, either decoded from a stream or built directly, and paints it as a
 * rectangle filled with a linear gradient. Decoding reads zero, four or eight colour bytes,
 * depending on the type. Later, getDrawable turns the type into gradient start and end points
 * through startX, startY, endX and endY. A solid colour is drawn as a gradient whose two ends are
 * the same colour, so one drawing path serves every type.
 */
package com.alvetra.caponate.kt.model.shading

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

import com.alvetra.caponate.kt.model.BinaryReader

class GradientShading : Shading {

    /**
     * The no-argument constructor leaves this unset. Both decode and the coordinate helpers read
     * it, so it must be assigned before either runs, as the other two constructors do.
     */
    lateinit var type:Shading.Type

    var color1:Int = 0
    var color2:Int = 0

    constructor(): super()

    /**
     * The empty constructor runs first, then type is set, and only then does decode run. This
     * order matters because decode branches on type to decide how many bytes to consume.
     */
    constructor(binaryReader: BinaryReader, type:Shading.Type): this() {

        this.type = type

        decode(binaryReader)
    }

    constructor(type:Shading.Type, color1:Int, color2:Int):this() {

        this.type = type
        this.color1 = color1
        this.color2 = color2
    }

    // Shading

    override fun decode(binaryReader: BinaryReader) {

        when (type) {

            Shading.Type.TRANSPARENT -> {
                color1 = Color.TRANSPARENT;
                color2 = Color.TRANSPARENT;
            }

            Shading.Type.SOLID -> {
                // Kotlin evaluates arguments left to right, so each colour is read from the stream
                // as alpha, red, green, blue. For example, the bytes FF 00 80 FF give the opaque
                // colour 0xFF0080FF.
                color1 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                color2 = color1;
            }

            Shading.Type.DEGREE_UP_DOWN -> {
                // Each gradient direction reads eight bytes: the start colour, then the end
                // colour.
                color1 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                color2 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
            }

            Shading.Type.DEGREE_DOWN_UP -> {
                color1 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                color2 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
            }

            Shading.Type.DEGREE_LEFT_RIGHT -> {
                color1 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                color2 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
            }

            Shading.Type.DEGREE_RIGHT_LEFT -> {
                color1 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                color2 = Color.argb(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
            }

            else -> {
                throw Error("Unrecognized shading type");
            }

        }
    }

    override fun getDrawable(): Drawable {

        val shaderFactory = object : ShapeDrawable.ShaderFactory() {

            override fun resize(width: Int, height: Int): Shader {

                // This is called with the drawable's bounds, so the gradient is rebuilt for the
                // current size. Passing null for positions spreads the two colours evenly from the
                // start point to the end point.
                return LinearGradient(startX(width), startY(height), endX(width), endY(height), intArrayOf(color1, color2), null, Shader.TileMode.MIRROR)
            }
        }

        val drawable = PaintDrawable()
        drawable.shape = RectShape()
        drawable.setShaderFactory(shaderFactory)

        return drawable
    }

    /**
     * For gradients, this is the start colour.
     */
    override fun getColor():Int { return color1 }

    override fun getHtmlColor(): String {

        // The mask drops the alpha byte, so 0x80FF8000 formats as #FF8000 whatever its
        // transparency.
        return String.format("#%06X", 0xFFFFFF and color1)
    }

    // Gradient start and end points for the shading direction

    fun startX(width: Int):Float {

        // For a 200 by 100 rectangle, DEGREE_UP_DOWN runs from (100, 0) to (100, 100), which puts
        // color1 at the top. DEGREE_RIGHT_LEFT runs from (200, 50) to (0, 50). Types not listed,
        // including TRANSPARENT, get -1 for all four points.
        when (type) {

            Shading.Type.SOLID -> return 0f;
            Shading.Type.DEGREE_UP_DOWN -> return width / 2.0f;
            Shading.Type.DEGREE_DOWN_UP -> return width / 2.0f;
            Shading.Type.DEGREE_LEFT_RIGHT -> return 0f
            Shading.Type.DEGREE_RIGHT_LEFT -> return width.toFloat()
            else -> return -1f
        }
    }

    fun startY(height: Int):Float {

        when (type) {

            Shading.Type.SOLID -> return 0f;
            Shading.Type.DEGREE_UP_DOWN -> return 0f;
            Shading.Type.DEGREE_DOWN_UP -> return height.toFloat();
            Shading.Type.DEGREE_LEFT_RIGHT -> return height / 2.0f;
            Shading.Type.DEGREE_RIGHT_LEFT -> return height / 2.0f;
            else -> return -1f;
        }
    }

    fun endX(width: Int):Float {

        when (type) {

            Shading.Type.SOLID -> return width.toFloat();
            Shading.Type.DEGREE_UP_DOWN -> return width / 2.0f;
            Shading.Type.DEGREE_DOWN_UP -> return width / 2.0f;
            Shading.Type.DEGREE_LEFT_RIGHT -> return width.toFloat();
            Shading.Type.DEGREE_RIGHT_LEFT -> return 0f;
            else -> return -1f;
        }
    }

    fun endY(height: Int):Float {

        when (type) {

            Shading.Type.SOLID -> return height.toFloat();
            Shading.Type.DEGREE_UP_DOWN -> return height.toFloat();
            Shading.Type.DEGREE_DOWN_UP -> return 0f;
            Shading.Type.DEGREE_LEFT_RIGHT -> return height / 2.0f;
            Shading.Type.DEGREE_RIGHT_LEFT -> return height / 2.0f;
            else -> return -1f;
        }
    }
}
