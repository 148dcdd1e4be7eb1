/*
 * A WebSection adds nothing to the base Section's decoding.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.model.BinaryReader

class WebSection(binaryReader: BinaryReader) : Section(binaryReader)
