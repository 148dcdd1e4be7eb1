/*
 * Relies wholly on MenuSection to read its data from the reader.
 */
package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader

class ListMenuSection(binaryReader: BinaryReader) : MenuSection(binaryReader)
