/*
 * A MenuSection decoded entirely by MenuSection from the given reader.
 */
package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader

class BasicMenuSection(binaryReader: BinaryReader) : MenuSection(binaryReader)
