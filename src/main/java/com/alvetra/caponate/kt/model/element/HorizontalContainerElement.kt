package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

// a row: its children are containers
class HorizontalContainerElement(binaryReader: BinaryReader, parentInterface: ParentInterface) :
    ContainerElement(binaryReader, parentInterface)
