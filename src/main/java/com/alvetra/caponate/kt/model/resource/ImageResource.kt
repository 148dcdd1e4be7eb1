/*
 * Represents an image decoded from the stream as a file name, a fit flag and a scale value.
 * Offline images are read from the app assets by that file name. Online images are read from files
 * in the app's files directory, named by Util.encode of the resource name, optionally with
 * "/width" appended for width variants. Width variants carry version numbers in DataStore under
 * keys built from the same path. For sharing, downloadForShare fetches the URL and re-encodes it
 * as a PNG named after the resource plus ".png", and uriToImage returns a content URI to either
 * the asset or that PNG.
 */
package com.alvetra.caponate.kt.model.resource

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Represent a Image Resource.
 *
 * @param binaryReader - The BinaryReader to use while decoding the resource
 */
class ImageResource(binaryReader: BinaryReader) : Resource(binaryReader) {

    /**
     * Captured once at construction; every online path built by filenameKey lives under this
     * directory.
     */
    private val downloadDir: String = CaponateApplication.instance.applicationContext.filesDir.absolutePath
    private var scale: Short = 0
    private var fit: Boolean = false
    var fileName: String? = null

    init {
        decode(binaryReader)
    }

    /**
     * The read order must match the stream layout: a string, then one byte, then a short.
     */
    private fun decode(binaryReader: BinaryReader) {
        fileName = binaryReader.readString()
        // Only a byte value of exactly 1 sets fit; any other value gives false.
        fit = binaryReader.readByte().toInt() == 1
        scale = binaryReader.readShort()
    }


    //XXX Consider caching with width in disk
    val bitmap: Bitmap?
        get() {
            if (isOnline) {
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded.
                return BitmapFactory.decodeFile(filenameKey(name))
            } else {
                val options = BitmapFactory.Options()
                // RGB_565 stores two bytes per pixel and has no alpha, so transparency in asset
                // images is lost.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                try {
                    return Util.getAssetsFile(fileName!!).use { BitmapFactory.decodeStream(it, null, options) }
                } catch (ie: IOException) {
                    ie.printStackTrace()
                }

                return null
            }
        }

    /**
     * Online, the bitmap comes from the per-width file; offline, the width is ignored and the full
     * asset is decoded, just as bitmap does.
     */
    fun getCachedBitmapWithWidth(width: Int): Bitmap? {
        if (isOnline) {
            return BitmapFactory.decodeFile(filenameKey("$name/$width"))
        } else {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            try {
                return Util.getAssetsFile(fileName!!).use { BitmapFactory.decodeStream(it, null, options) }
            } catch (ie: IOException) {
                ie.printStackTrace()
            }

            return null
        }
    }

    fun getBitmapOfWidth(width: Int): Bitmap? {
        val bitmap = this.bitmap
        if (bitmap == null) {
            return null
        }
        val bitmapWidth = bitmap.width
        if (bitmapWidth == width) {
            return bitmap
        }
        // Example: a 400x300 image at width 200 gives ratio 0.5 and height 150. A 1000x1 image at
        // width 100 gives height 0.1, which is clamped to 1.
        val ratio = width.toFloat() / bitmapWidth
        val h = bitmap.height.toFloat() * ratio
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, (if (h < 1) 1f else h).toInt(), true)
        // createScaledBitmap can return the source itself when the size does not change; recycling
        // in that case would invalidate the returned bitmap.
        if (scaledBitmap != bitmap) {
            bitmap.recycle()
        } else {
            Log.d("XXXX", "The same bitmap two times")
        }
        return scaledBitmap

    }

    fun getBitmapOfWidthAndHeight(width: Int, height: Int): Bitmap? {
        val bitmap = this.bitmap
        if (bitmap == null) {
            return null
        }
        // Scales to the exact size given, so the aspect ratio is not kept.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

        if (scaledBitmap != bitmap) {
            bitmap.recycle()
        } else {
            Log.d("XXXX", "The same bitmap two times")
        }
        return scaledBitmap
    }



    val isDownloaded: Boolean
        get() {
            val filename = filenameKey(name)
            val f = File(filename)
            return f.exists()
        }

    fun isCachedBitmapDownloadedWithWidth(width: Int): Boolean {
        return File(filenameKey("$name/$width")).exists()
    }

    private fun filenameKey(key: String?): String {
        // Util.encode is applied to the whole key, including any "/width" or ".png" suffix, before
        // it is joined to downloadDir.
        val key = Util.encode(key)

        return "$downloadDir/$key"
    }

    val isDownloadedForShare: Boolean
        get() {

            // This is the same path that downloadForShare writes and that uriToImage points to.
            val filename = filenameKey("$name.png")
            val f = File(filename)
            return f.exists()
        }

    val file: File
        get() = File(downloadDir + "/" + Util.encode(name))

    fun getCachedBitmapVersionWithWidth(width: Int): Int {
        val key = filenameKey("$name/$width")
        // The version key contains the full file path, so each width has its own version, which is
        // 0 when never stored.
        val versionKey = "CAPO_VERSION_$key"

        return runBlocking(Dispatchers.Default) { DataStoreUtil.readInt(CaponateApplication.instance.applicationContext, versionKey, 0) }
    }

    fun storeCachedBitmapVersionWithWidth(width: Int, version: Int) {
        val key = filenameKey("$name/$width")
        val versionKey = "CAPO_VERSION_$key"

        // The write is launched and not awaited, so a read made right after may still see the old
        // version.
        CoroutineScope(Dispatchers.Default).launch { DataStoreUtil.storeInt(CaponateApplication.instance.applicationContext, versionKey, version) }
    }

    val uriToImage: Uri?
        get() {
            val uri: Uri
            if (!isOnline) {
                // Offline images are addressed by their raw asset file name under the package's
                // content authority; online images use the encoded PNG name.
                uri = Uri.parse("content://" + CaponateApplication.instance.applicationContext.packageName + "/" + fileName)
            } else {
                if (!isDownloadedForShare) {
                    // The download runs on the calling thread, and a failed download makes the URI
                    // null.
                    val isDone = downloadForShare()
                    if (!isDone) return null
                }
                uri = Uri.parse("content://" + CaponateApplication.instance.applicationContext.packageName + "/" + Util.encode("$name.png"))
            }
            return uri
        }

    fun downloadForShare(): Boolean {
        try {
            val fileNameFound = URLParser.parse(fileName)
            val url = URL(fileNameFound!!)
            url.openConnection()

            val `in` = BufferedInputStream(url.openStream())
            // The whole response is buffered in memory before decoding, so it can be checked as an
            // image before anything is written.
            val out = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var n: Int
            while (`in`.read(buf).also { n = it } != -1) {
                out.write(buf, 0, n)
            }
            val response = out.toByteArray()

            val bitmapInput = ByteArrayInputStream(response)
            val bitmapDownloaded = BitmapFactory.decodeStream(bitmapInput)
            // Bytes that do not decode as an image yield false and no file is written.
            if (bitmapDownloaded == null) {
                Log.d("XXXX", "Error downloading image: " + fileName)
                `in`.close()
                return false
            }

            val filename = filenameKey("$name.png")
            val fos = FileOutputStream(filename)
            val quality = 90
            // PNG is lossless, and Android ignores the quality value for this format.
            bitmapDownloaded.compress(Bitmap.CompressFormat.PNG, quality, fos)
            fos.close()
            out.flush()
            out.close()
            `in`.close()
            bitmapInput.close()
            bitmapDownloaded.recycle()

        } catch (e: Exception) {
            // Any exception, including a null parse result or a failed connection, is reported as
            // false.
            e.printStackTrace()
            return false
        }

        return true
    }

}
