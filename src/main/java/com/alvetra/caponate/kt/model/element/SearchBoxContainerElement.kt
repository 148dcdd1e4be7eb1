/*
 * Passes its reader and parent straight to ContainerElement and adds nothing of its own.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class SearchBoxContainerElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    ContainerElement(binaryReader, parentInterface)
