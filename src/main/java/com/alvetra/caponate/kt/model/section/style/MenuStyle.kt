/*
 * Holds the attributes that both menu style decoders fill: normal and active colors, border color,
 * font, a rounding byte and text gravity flags.
 */
package com.alvetra.caponate.kt.model.section.style

import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading

open class MenuStyle {
    var buttonColor: Shading? = null
    var activeButtonColor: Shading? = null
    var activeFontColor: Shading? = null
    var fontColor: Shading? = null
    var buttonBorderColor: Shading? = null
    var font: FontResource? = null
    var round: Byte = 0
    var textGravity = 0

}
