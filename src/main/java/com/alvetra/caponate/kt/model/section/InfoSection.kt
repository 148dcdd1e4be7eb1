/*
 * Decodes an info section into one vertical container built from the reader. On destroy, that
 * container is cleaned before the base teardown runs.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.VerticalContainerElement

class InfoSection(binaryReader: BinaryReader) : Section(binaryReader) {

    lateinit var mainContainer: VerticalContainerElement

    init {

     decode(binaryReader)
}

    private fun decode(reader: BinaryReader) {

        mainContainer = VerticalContainerElement(reader, this)
    }

    override fun onDestroy() {
        mainContainer.clean()
        super.onDestroy()
    }
}
