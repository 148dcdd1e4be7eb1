/*
 * Decodes an image map section: an image reference and width, then nodes, areas and routes in that
 * order. The nodes go into a local list that is passed to each area and route. They must precede
 * those in the stream, and the section does not keep them.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapArea
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapNode
import com.alvetra.caponate.kt.model.section.imagemap.ImageMapRoute
import com.alvetra.caponate.kt.model.section.style.ImageMapStyle

class ImageMapSection(binaryReader:  BinaryReader) : Section(binaryReader){

    private var imageResource : ImageResource? = null
    private var imageWidth : Int = 0
    private var imageHeight : Int = 0

    private val IMAGE_ID : Int= 123

    private val areas = ArrayList<ImageMapArea>()
    private val routes = ArrayList<ImageMapRoute>()
    var currentStyle: ImageMapStyle? = null

    init {
        decode(binaryReader)
    }

    fun decode(reader: BinaryReader) {

        if (null == currentStyle) {
            // Uses the shared companion default only while no style is set.
            currentStyle = imageMapDefaultStyle
        }

        imageResource = ResourceManager.getImageResource(reader.readShort())
        imageWidth = reader.readShort().toInt()

        // One byte is skipped between the width and the node count.
        reader.readByte()
        // nodes
        val nodes = ArrayList<ImageMapNode>()

        val nodesCount = reader.readShort()
        // Counts are signed, so a zero or negative count reads no items.
        if (nodesCount > 0){
            for(i in 0 until nodesCount)
                nodes.add(ImageMapNode(reader))
        }

        // areas
        val areasCount = reader.readShort()
        if (areasCount > 0){
            for(i in 0 until areasCount)
                // Each area also receives this section, besides the shared node list.
                areas.add(ImageMapArea(reader, nodes, this))
        }

        // routes
        val routesCount = reader.readByte()
        if (routesCount > 0){
            for(i in 0 until routesCount)
                routes.add(ImageMapRoute(reader, nodes))
        }
    }


    companion object {
        var imageMapDefaultStyle: ImageMapStyle? = null
    }

}
