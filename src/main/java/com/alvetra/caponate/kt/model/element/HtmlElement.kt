/*
 * Decodes an HTML element whose source byte decides which single field is filled: a field name, a
 * text resource looked up by short id, inline HTML, or a URL. A reference source stops decoding
 * with an Error.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.resource.TextResource

class HtmlElement(binaryReader: BinaryReader,parentInterface: ParentInterface): Element(binaryReader,parentInterface) {

    private var source:HtmlSource? = null;
    private var resource:TextResource? = null;
    private var htmlContent:String? = null;
    private var url:String? = null;
    private var field:String? = null;


    enum class HtmlSource(val value:Byte) {
        TEXT(1),
        RESOURCE(2),
        FIELD(3),
        REFERENCE(4),
        URL(5);

        companion object {
            fun fromInt(value: Int) = enumValues<HtmlSource>().first { it.value.toInt() == value }
        }
    }

    init {
        this.decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {
        // fromInt throws on an unknown byte, so the null branch below exists only to make the when
        // exhaustive over the nullable property.
        this.source = HtmlSource.fromInt(reader.readByte().toInt())
        // Only the branch's own bytes are read here; the four trailing bytes after it are consumed
        // for every source so the reader lands on the next element's bytes.
        when(this.source) {
            HtmlSource.FIELD -> this.field = reader.readString()
            HtmlSource.REFERENCE -> throw Error("Unimplemented")
            HtmlSource.RESOURCE -> this.resource = ResourceManager.getTextResource(reader.readShort())
            HtmlSource.TEXT -> this.htmlContent = reader.readString()
            HtmlSource.URL -> this.url = reader.readString()
            null -> {}
        }
        // four trailing bytes that are not used
        reader.readByte()
        reader.readByte()
        reader.readByte()
        reader.readByte()
    }
}
