/*
 * A font resource decoded entirely by the base Resource class.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.model.BinaryReader

class FontResource(binaryReader: BinaryReader) : Resource(binaryReader)
