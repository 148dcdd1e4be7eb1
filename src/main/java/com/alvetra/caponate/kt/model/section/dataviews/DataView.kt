/*
 * Serves as the base for views inside a DataViewSection. It decodes the shared prefix of search
 * box, optional header and bar list, then answers ParentInterface queries by delegating to the
 * owning section. Subclass init blocks run after this constructor, so their fields follow this
 * prefix in the stream.
 */
package com.alvetra.caponate.kt.model.section.dataviews

import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.bar.Header
import com.alvetra.caponate.kt.model.element.BarElement
import com.alvetra.caponate.kt.model.element.SearchBoxContainerElement
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.DataViewSection
import com.alvetra.caponate.kt.model.section.Section

open class DataView : ParentInterface {

    protected var showSearch: Boolean = false
    private var searchBar: SearchBoxContainerElement? = null
    private var header: Header? = null

    private val topBars = mutableListOf<BarElement>()
    private val bottomBars = mutableListOf<BarElement>()

    var parent: DataViewSection? = null

    constructor(parent: DataViewSection, binaryReader: BinaryReader) {
        this.parent = parent
        decode(binaryReader)
    }

    enum class Type(val value: Int) {
        LIST(0),
        DETAIL(1),
        CALENDAR(2),
        ONLINEMAP(3), // google map
        SVGMAP(4),
        ARMAP(5),
        GALLERY(6), // slide show
        OSMMAP(7),
        WEB(8);

        companion object {
            /**
             * Throws NoSuchElementException when no constant matches, for example fromInt(9).
             */
            fun fromInt(i: Int): Type {
                return Type.values().first { it.value == i }
            }
        }
    }

    private fun decode(reader: BinaryReader) {
        // Only a byte of exactly 1 enables search; any other value leaves searchBar null and reads
        // nothing more for it.
        showSearch = reader.readByte().toInt() == 1
        if (showSearch) {
            searchBar = SearchBoxContainerElement(reader, this)
        }
        if (reader.readByte() > 0) {
            header = Header(reader, this)
        }
        // This counts every bar entry, top and bottom alike; as a signed Byte, a value above 127
        // reads as negative and the loop is skipped.
        val topBarCount = reader.readByte()
        if (topBarCount > 0) {
            var topBars = mutableListOf<BarElement>()
            var bottomBars = mutableListOf<BarElement>()
            // Example: a count of 2 with ("a", TOP) then ("b", BOTTOM) yields one bar in each list
            // if BarManager knows both ids; an unknown id is dropped, but its bytes are still
            // consumed.
            for (i in 0 until topBarCount) {
                val barId = reader.readString()
                val position = reader.readByte()
                if (position == BarElement.Type.TOP.value){
                    BarManager.getBar(barId)?.let {
                        topBars.add(it)
                    }
                }else if(position == BarElement.Type.BOTTOM.value){
                    BarManager.getBar(barId)?.let {
                        bottomBars.add(it)
                    }
                }else{
                    // Any other position aborts decoding with an Error, which catch (Exception)
                    // handlers do not catch.
                    throw Error("Unrecognized bar position :" + position)
                }
            }

            // Bars go into the local lists first and are appended to the fields only after every
            // entry decodes, so a thrown Error leaves the fields unchanged.
            if (topBars.size > 0) {
                for (i in 0 until topBars.size) {
                    this.topBars.add(topBars[i])
                }
                topBars.clear()
            }

            if (bottomBars.size > 0) {
                for (i in 0 until bottomBars.size) {
                    this.bottomBars.add(bottomBars[i])
                }
                bottomBars.clear()
            }
        }
    }

    override val dataSource: DataSource?
        get() = parent?.dataSource

    override val switchListener: SwitchListener?
        get() = parent?.switchListener

    override val textFieldListener: TextFieldListener?
        get() = parent?.textFieldListener

    /**
     * Falls back to 0f when there is no parent.
     */
    override val width: Float
        get() = parent?.width ?: 0f

    override val parentSection: Section?
        get() = parent

    override fun propagateAction(theAction: Action) {
        parent?.propagateAction(theAction)
    }
}
