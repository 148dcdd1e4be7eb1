/*
 * Keeps one process-wide list of shadings, filled in stream order by decode and looked up by index
 * from style records such as SectionStyle. Entries are only ever appended, so a second decode call
 * extends the list, with its entries starting at the old count.
 */
package com.alvetra.caponate.kt.model.shading

import android.graphics.Color

import com.alvetra.caponate.kt.model.BinaryReader

object ShadingManager {

    private val shadings: MutableList<Shading> = ArrayList<Shading>()

    fun decode(binaryReader: BinaryReader) {

        val count = binaryReader.readShort()

        // A count of zero or less reads nothing further and leaves the list unchanged.
        if (count > 0) {

            // Unhandled types reuse the previously decoded shading
            lateinit var shading: GradientShading

            for (i in 0 until count) {

                val type = Shading.Type.fromInt(binaryReader.readByte())

                when (type) {

                    Shading.Type.TRANSPARENT,
                    Shading.Type.SOLID,
                    Shading.Type.DEGREE_UP_DOWN,
                    Shading.Type.DEGREE_DOWN_UP,
                    Shading.Type.DEGREE_LEFT_RIGHT,
                    Shading.Type.DEGREE_RIGHT_LEFT -> {

                        shading = GradientShading(binaryReader, type)
                    }

                    Shading.Type.BUTTON_HIGHLIGHT -> {

                        // BUTTON_HIGHLIGHT is read exactly like an up-down gradient, taking eight
                        // colour bytes.
                        shading = GradientShading(binaryReader, Shading.Type.DEGREE_UP_DOWN)
                    }

                    // For this branch and the two that follow, only the type byte is consumed.
                    Shading.Type.BUTTON_LOWLIGHT -> {

                    }

                    Shading.Type.BACKGROUND -> {

                    }

                    Shading.Type.IMAGE -> {

                        throw Error("not impemented");
                    }

                    else -> {

                    }
                }

                // Adding an entry on every pass keeps each list position equal to that entry's
                // position in the stream.
                shadings.add(shading)
            }
        }

    }

    fun getShading(index: Short): Shading {

        // A negative or past-the-end index yields a fresh transparent shading, built anew on each
        // call.
        if (index>=0 && index<shadings.count()) {

            return shadings.get(index.toInt());

        } else {

            return defaultShading()
        }
    }

    fun getShading(index: Byte): Shading {

        // Sign extension keeps negative bytes negative, so a byte of 0x80 becomes -128 and gets
        // the default shading.
        return getShading(index.toShort())
    }

    fun getShading(index: Int): Shading {

        // toShort keeps only the low 16 bits, so 65537 looks up index 1.
        return getShading(index.toShort())
    }

    fun defaultShading(): Shading {

        return GradientShading(Shading.Type.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
    }

}
