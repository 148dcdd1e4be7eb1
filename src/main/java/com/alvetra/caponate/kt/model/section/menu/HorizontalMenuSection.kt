/*
 * A MenuSection subclass that adds nothing to the reader-based constructor.
 */
package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader

class HorizontalMenuSection(binaryReader: BinaryReader) : MenuSection(binaryReader)
