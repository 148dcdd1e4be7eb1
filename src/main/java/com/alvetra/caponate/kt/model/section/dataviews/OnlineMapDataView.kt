/*
 * A data view tied to its DataViewSection, decoded entirely by the base DataView constructor.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.DataViewSection

class OnlineMapDataView(parent: DataViewSection, binaryReader: BinaryReader) : DataView(parent, binaryReader)
