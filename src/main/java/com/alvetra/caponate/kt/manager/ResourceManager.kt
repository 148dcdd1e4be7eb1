/*
 * Decodes the resource table from the stream and serves resources by index or by name, cast to the
 * expected subtype. Each entry starts with a type byte that picks the Resource subclass, and that
 * subclass reads the rest of the entry. The list keeps stream order, so indexes stored elsewhere
 * in the stream point at the right entry. The map keys each resource by its name.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.resource.AudioResource
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.resource.FeedResource
import com.alvetra.caponate.kt.model.resource.FileResource
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.resource.Resource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.resource.VideoResource
import com.alvetra.caponate.kt.model.resource.ZipResource

object ResourceManager {
    private val resources = mutableListOf<Resource>()
    private val resourcesMap = mutableMapOf<String, Resource>()

    /**
     * Runs TextResource.initTextIndex once, when this object is first accessed and before any
     * decode.
     */
    init {
        TextResource.initTextIndex()
    }


    fun decode(binaryReader: BinaryReader){
        val num_resources = binaryReader.readShort()
        if (num_resources > 0) {
            // Any type value not listed here falls back to the base Resource reader.
            for (i in 0 until num_resources) {
                when (Resource.Type.fromInt(binaryReader.readByte().toInt())) {
                    Resource.Type.FILE, Resource.Type.CARDFILE -> resources.add(FileResource(binaryReader))
                    Resource.Type.TEXT -> resources.add(TextResource(binaryReader))
                    Resource.Type.FONT -> resources.add(FontResource(binaryReader))
                    Resource.Type.IMAGE -> resources.add(ImageResource(binaryReader))
                    Resource.Type.COLLECTION -> resources.add(CollectionResource(binaryReader))
                    Resource.Type.RSSFEED -> resources.add(FeedResource(binaryReader))
                    Resource.Type.AUDIO -> resources.add(AudioResource(binaryReader))
                    Resource.Type.VIDEO -> resources.add(VideoResource(binaryReader))
                    Resource.Type.ZIP -> resources.add(ZipResource(binaryReader))
                    else -> resources.add(Resource(binaryReader))
                }

                // resources[i] is the entry just added only if the list was empty before decode; a
                // repeated name replaces the earlier map entry while both entries stay in the
                // list.
                resourcesMap[resources[i].name.toString()] = resources[i]
            }
        }
    }

    fun getResource(value: Short): Resource? {
        // Out-of-range indexes give null, e.g. index 3 when there are two resources, or any
        // negative value.
        return if (value < resources.size && value >= 0) resources[value.toInt()] else null
    }

    fun getResourceByName(name: String): Resource {
        // A name that is not in the map throws NullPointerException.
        return resourcesMap[name]!!
    }

    fun getFontResource(value: Byte): FontResource? {
        return getFontResource(value.toInt())
    }

    fun getFontResource(value: Int): FontResource? {
        // The bounds check only avoids the index error; a slot holding another resource type still
        // throws ClassCastException.
        return if (value < resources.size && value >= 0) resources[value] as FontResource else null
    }

    fun getImageResource(value: Short): ImageResource? {
        return if (value < resources.size && value >= 0) resources[value.toInt()] as ImageResource else null
    }

    fun getImageResourceByName(name: String): ImageResource {
        // Throws when the name is absent or maps to another resource type.
        return resourcesMap[name] as ImageResource
    }

    fun getCollectionResource(value: Short): CollectionResource {
        // No bounds check here: an out-of-range index throws IndexOutOfBoundsException.
        return resources[value.toInt()] as CollectionResource
    }

    fun getCollectionResourceByName(name: String): CollectionResource {
        return resourcesMap[name] as CollectionResource
    }

    fun getTextResource(resource_name: String): TextResource {
        return resourcesMap[resource_name] as TextResource
    }

    fun getTextResource(index: Short): TextResource {
        return resources[index.toInt()] as TextResource
    }
}
