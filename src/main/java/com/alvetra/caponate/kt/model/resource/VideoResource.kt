package com.alvetra.caponate.kt.model.resource

import android.net.Uri
import com.alvetra.caponate.app.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.section.SectionManager
import java.io.IOException

class VideoResource : Resource {
    private var url: String? = null

    constructor(binaryReader: BinaryReader) : super(binaryReader){
        decode(binaryReader)
    }

    constructor(url: String) : super(url)

    private fun decode(reader: BinaryReader) {
        url = reader.readString()
    }


    val uriToVideo: Uri
        get() {
            if (!isOnline) {
                return Uri.parse("content://" + SectionManager.getInstance().currentActivity.packageName + "/" + url)
            } else {
                return Uri.parse(url)
            }
        }

    val extension: String
        get() {
            return try { App.getInstance().getAssetsFile("" + name + ".mp4") .close()
                ".mp4"
            }catch(e : IOException){
                ".3gp"
            }
        }
}
