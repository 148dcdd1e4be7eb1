/*
 * A video resource whose binary form is the base fields followed by a URL string. It resolves a
 * playable Uri and picks a file extension by probing the assets.
 */
package com.alvetra.caponate.kt.model.resource

import android.net.Uri
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.Util
import java.io.IOException

class VideoResource : Resource {
    private var url: String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader){
        // The base constructor has already consumed the flag and name, so this reads the next
        // string.
        decode(binaryReader)
    }

    constructor(url: String) : super(url) {
        this.url = url
    }

    private fun decode(reader: BinaryReader) {
        url = reader.readString()
    }


    val uriToVideo: Uri
        get() {
            if (!isOnline) {
                return Uri.parse("content://" + CaponateApplication.instance.applicationContext.packageName + "/" + url)
            } else {
                return Uri.parse(url)
            }
        }

    val extension: String
        get() {
            return try { Util.getAssetsFile("" + name + ".mp4") .close()
                ".mp4"
            }catch(e : IOException){
                ".3gp"
            }
        }
}
