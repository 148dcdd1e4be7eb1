/*
 * Decodes an online map section: zoom, map type and a starting latitude and longitude, one skipped
 * byte, then an optional places group tied to a collection, then nodes and routes. Routes are
 * built against the node list, so nodes must be decoded first.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.section.onlinemap.MapCollectionItem
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapNode
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapPlace
import com.alvetra.caponate.kt.model.section.onlinemap.OnlineMapRoute

class OnlineMapSection(binaryReader:  BinaryReader) : Section(binaryReader){

    var TYPE_ROADMAP : Byte = 0
        private set

    val MAP_SATELLITE : Byte = 1
    val MAP_HYBRID : Byte = 2
    val MAP_TERRAIN : Byte = 3
    val MAP_EARTH : Byte = 4

    val CALLER_DEFAULT : Byte = 1
    val CALLER_SECTION : Byte = 2

    private var lat_0 : Double = 0.0
    private var lng_0 : Double = 0.0
    private var zoom  : Byte = 0
    private var type_map : Byte = 0

    private var nPlaces  : Short = 0
    private var nNodes   : Short = 0

    private var collection : CollectionResource? = null

    private val places = ArrayList<OnlineMapPlace>()
    private val routes = ArrayList<OnlineMapRoute>()
    private val nodes = ArrayList<OnlineMapNode>()

    init {
        decode(binaryReader)
    }

    private fun decode(reader: BinaryReader) {

        zoom = reader.readByte()
        type_map = reader.readByte()
        // Floats from the stream are widened to Double; the precision stays that of the stored
        // float.
        lat_0 = reader.readFloat().toDouble()
        lng_0 = reader.readFloat().toDouble()

        reader.readByte()

        // places
        val callerType = reader.readByte()
        // Caller type 0 or below means no places block, 1 reads one group, and any other value
        // aborts construction with an Error.
        if(callerType > 0) {
            if (callerType != 1.toByte()) {
                throw Error("more than 1 places groups not implemented yet current:"+callerType)
            } else {

                collection = ResourceManager.getCollectionResource(reader.readShort())

                // The same map instance is passed to every place of this group.
                val tagsToFormat =  HashMap<Int,MapCollectionItem>()

                reader.readShort()
                // One short is skipped before the place count.
                nPlaces = reader.readShort()

                if(nPlaces > 0){
                    for(i in 0 until nPlaces)
                        places.add(OnlineMapPlace(reader, tagsToFormat))
                }
            }
        }

        // nodes
        nNodes = reader.readShort()
        if(nNodes > 0){
            for(i in 0 until nNodes)
                nodes.add(OnlineMapNode(reader))
        }

        // routes
        val nRoutes = reader.readByte()
        // The route count is one signed byte; a zero or negative value reads no routes.
        if(nRoutes > 0){
            for (i in 0 until nRoutes)
                routes.add(OnlineMapRoute(reader, nodes))
        }
    }
}
