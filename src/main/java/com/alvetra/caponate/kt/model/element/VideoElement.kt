/*
 * A video element decoded exactly like the base Element, adding no fields.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class VideoElement(binaryReader: BinaryReader, parentInterface: ParentInterface) : Element(binaryReader, parentInterface)
