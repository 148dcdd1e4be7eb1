/*
 * A zip resource decoded entirely by the base Resource class.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class ZipResource(binaryReader: BinaryReader) : Resource(binaryReader)
