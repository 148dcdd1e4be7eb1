/*
 * Reads a named text from a shared packed file, using start and end offsets from a shared index.
 * It also keeps a per-name file cache with a stored version number. initTextIndex must run before
 * getString, because any name missing from the static maps yields an empty string.
 */
package com.alvetra.caponate.kt.model.resource

import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TextResource (binaryReader : BinaryReader) : Resource(binaryReader) {

    private val downloadDir: String

    init {
        downloadDir = CaponateApplication.instance.applicationContext.filesDir.absolutePath
    }

    fun getString(): String{

        // Both offsets must be present; if either is missing the result is an empty string.
        val currentTextStart = textStarts[name]
        val currentTextEnd = textEnds[name]

        var ret = ""
        if (currentTextStart ==null || currentTextEnd==null)
            return ret

        try {
            // Gets the file pointer
            BinaryReader("t0.fs").use { reader ->
                reader.skipBytes(currentTextStart)
                // The length is end minus start: start 120 and end 200 read a string of length 80
                // after skipping 120.
                ret = reader.readStringOfLength(currentTextEnd - currentTextStart)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        return ret
    }

    fun getUrlStr() : String {
        return getString()

    }

    fun isCachedTextOnline(): Boolean {
        val f = File(downloadDir+"/"+ Util.encode(name))
        return  f.exists()
    }

    fun getCachedTextVersion(): Int {
        val key = "CAPO_VERSION_"+downloadDir+"/"+ Util.encode(name)
        // Blocks the calling thread until the value is read, with 0 passed as the fallback.
        return runBlocking(Dispatchers.Default) { DataStoreUtil.readInt(CaponateApplication.instance.applicationContext, key, 0) }
    }

    fun storeCachedTextVersion(version: Int){
        val key = "CAPO_VERSION_"+downloadDir+"/"+ Util.encode(name)
        // Fire-and-forget: the write completes later, so an immediate getCachedTextVersion may
        // still see the old value.
        CoroutineScope(Dispatchers.Default).launch { DataStoreUtil.storeInt(CaponateApplication.instance.applicationContext, key, version) }
    }

    fun readTextFromCache(): String {

        try {

            val byteArrayOutputStream = ByteArrayOutputStream()
            // Copies the file in 1 KB chunks until read returns -1. A missing file throws
            // FileNotFoundException, an IOException, so the method returns an empty string.
            FileInputStream(File(downloadDir+"/"+ Util.encode(name))).use { inputStream ->

                val buffer = ByteArray(1024)
                var read= 0
                while (read!=-1){
                    read = inputStream.read(buffer,0,buffer.size)
                    if (read != -1)
                        byteArrayOutputStream.write(buffer,0,read)
                }
            }
            byteArrayOutputStream.flush()
            return byteArrayOutputStream.toString()



        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

    }

    fun storeTextInCache(text : String){
        val path = downloadDir+"/"+Util.encode(name)
        val file = File(path)
        try {
            FileWriter(file).use { writer -> writer.write(text) }
        } catch (e: IOException) {
            e.printStackTrace()
            // Removes a partly written file so isCachedTextOnline does not report it as present.
            file.delete()
        }
    }


    companion object {

        private val textStarts = HashMap<String, Int>()
        private val textEnds = HashMap<String, Int>()

        fun initTextIndex(){
            try {
                // Get Index
                BinaryReader("t0.ndx").use { reader ->
                    reader.skipBytes(4) // skip header

                    // After the 4-byte header come (name, offset) pairs ended by the name "null";
                    // a leading "null" leaves both maps empty.
                    var currentKey =  reader.readString()
                    if (currentKey=="null")
                        return

                    var offset = reader.readInt()
                    textStarts[currentKey] = offset

                    // Each offset ends the previous text and starts the next one
                    while (true) {
                        val nextKey =  reader.readString()
                        offset = reader.readInt()
                        // The closing pair still carries an offset that ends the last text: a@0,
                        // b@50, null@90 give a=[0,50) and b=[50,90).
                        textEnds[currentKey] = offset

                        if (nextKey=="null")
                            break

                        textStarts[nextKey] = offset
                        currentKey = nextKey
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
