/*
 * Decodes a data view section: a collection reference with a sort field and type, a list of
 * filters, then typed views keyed by id in insertion order. The first view's id seeds the view id
 * stack. Each view constructor gets this section and the same reader, so it must consume its own
 * bytes before the next view type is read.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.section.dataviews.ARPoisDataView
import com.alvetra.caponate.kt.model.section.dataviews.CalendarDataView
import com.alvetra.caponate.kt.model.section.dataviews.DataView
import com.alvetra.caponate.kt.model.section.dataviews.DetailDataView
import com.alvetra.caponate.kt.model.section.dataviews.GalleryDataView
import com.alvetra.caponate.kt.model.section.dataviews.ListDataView
import com.alvetra.caponate.kt.model.section.dataviews.OnlineMapDataView
import com.alvetra.caponate.kt.model.section.dataviews.WebDataView
import com.alvetra.caponate.kt.model.section.dataviews.filters.CollectionFilter

class DataViewSection(binaryReader: BinaryReader) : Section(binaryReader) {

    private var collection: CollectionResource? = null
    private lateinit var order_field: String
    private var order_type: CollectionResource.SortType? = null

    private val filters = ArrayList<CollectionFilter>()

    protected var viewsMap: MutableMap<String, DataView> = LinkedHashMap()

    protected var viewsIdsStack: MutableList<String> = ArrayList()

    private var deepLinkCapoID: String? = null
    private var deepLinkStartView: String? = null

    private var firstViewShown: Boolean = false

    /**
     * Kotlin runs initializers and init blocks in declaration order. Decoding here means the maps
     * and lists above already exist.
     */
    init {
        decode(binaryReader)
    }

    fun decode(reader: BinaryReader){

        collection = ResourceManager.getCollectionResource(reader.readShort())
        order_field = reader.readString()
        order_type = CollectionResource.SortType.fromInt(reader.readByte().toInt())

        // Filters
        val filtersCount = reader.readByte()
        for (i in 0 until filtersCount){
            filters.add(CollectionFilter(reader))
        }

        val viewsCount = reader.readByte()

        for( i in 0 until viewsCount) {

            val type = DataView.Type.fromInt(reader.readByte().toInt())
            val id =reader.readString()

            if (i == 0){
                viewsIdsStack.add(id)
            }

            var view : DataView

            when (type) {
                DataView.Type.LIST -> view = ListDataView(this, reader)
                DataView.Type.DETAIL -> view = DetailDataView(this, reader)
                DataView.Type.CALENDAR -> view = CalendarDataView(this, reader)
                DataView.Type.ONLINEMAP -> view = OnlineMapDataView(this, reader)
                DataView.Type.ARMAP -> view = ARPoisDataView(this, reader)
                DataView.Type.WEB -> view = WebDataView(this, reader)
                DataView.Type.GALLERY -> view =GalleryDataView(this, reader)
                else -> throw Error("Unrecognized dataview type")
            }
            // A duplicate id replaces the earlier view but keeps its original position in the
            // LinkedHashMap.
            viewsMap[id] = view
        }
    }
}
