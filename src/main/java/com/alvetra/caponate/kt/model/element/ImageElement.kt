/*
 * An image element: after the base element's width and action, it reads a short and passes it to
 * ResourceManager.getImageResource to find its image.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.ImageResource

class ImageElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader, parentInterface) {

    var imageResource: ImageResource? = null

    init {
        imageResource = ResourceManager.getImageResource(binaryReader.readShort())
    }
}
