/*
 * Loads an online collection's database URL from the resource stream and, while the object is
 * built, makes sure a local SQLite file exists for the collection. If no file is at the database
 * path, it is first seeded from a bundled preload asset. Then, unless the connection is flagged as
 * very bad, a fresh copy is downloaded into the cache directory and renamed over the database
 * file. For URLs that pass the drive host check, a version number in DataStore decides whether to
 * download: getCachedVersion reads it and storeCachedVersion writes it after a successful move.
 * SortType and FieldType map stored integers to constants.
 */
package com.alvetra.caponate.kt.model.resource

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Represent a Collection Resource.
 *
 * @param binaryReader - The BinaryReader to use while decoding the resource
 */

class CollectionResource(binaryReader: BinaryReader) : Resource(binaryReader) {
    //database related attributes
    private val FIELD_NAME_COLUMN = "name"
    private val FIELD_TYPE_COLUMN = "type"

    private val ID_COLUMN = "capoID"

    var datesetMode: Boolean = false
    var singleRowMode: Boolean = false
    var retainCount: Int = 0
    var lastEditTime: Double = 0.0
    var sqlSentence: String? = null
    var orderBy = ""


    // Opened collection cursor
    var currentCursor: Cursor? = null

    var fieldsTypes: HashMap<String, FieldType>? = null

    var lastSelectedCapoID = -1

    private val DEBUG_TAG = "CollectionResource"


    //The downloadable url of the DB if it's online
    var url: String? = null

    /**
     * decode runs inside the constructor, so creating an online collection does file I/O and
     * possibly a blocking network download on the calling thread.
     */
    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        // Offline collections read nothing more from the stream, so the reader's position after
        // construction differs between online and offline resources.
        if (!isOnline) return //only online collections
        val urlTmp = binaryReader.readString()
        // The raw string is kept in the url property, while the local url below shadows it with
        // the resolved value that is actually requested.
        this.url = urlTmp
        //replace dynamic variables with values
        val tempURL = URLParser.parse(urlTmp)
        // replace dynamic variables and fields with values
        var url = Util.replaceFieldsAndVariables(null, tempURL, true, false, true, null)
        val dbName = this.name + ".db"
        val dbPath = Util.getDatabasePath(dbName)
        // dbFile is null when Util.getDatabasePath returns null; the preload step is then skipped.
        val dbFile = if (dbPath != null) (File(dbPath)) else null

        val context = CaponateApplication.instance.applicationContext
        // Downloading into the cache directory leaves the working database untouched until the
        // rename step further down.
        val cacheSpaceFile = File(context.cacheDir.absolutePath + "/" + dbName)

        Log.d(DEBUG_TAG, "REMOTE COLLECTION MANAGEMENT STARTING... name: " + this.name + " url: " + url)
        // -----------------------------------------------------------------------------------------
        // first, we must create the db in db space if there is no db or preload
        // -----------------------------------------------------------------------------------------
        if (dbFile != null && !dbFile.exists()) {
            Log.d(DEBUG_TAG, "db not found in db space, checking assets folder for preload: assets/preload/" + this.name + ".db")

            try {
                // Copies the preload asset byte for byte into the database path; use closes both
                // streams even when a read or write throws.
                Util.getAssetsFile("preload/" + this.name + ".db").use { preloadDb ->

                    val directory = dbFile.parentFile
                    directory?.mkdirs()
                    dbFile.createNewFile()
                    FileOutputStream(dbFile).use { fos ->
                        // Transfer bytes from the inputfile to the outputfile
                        val buffer = ByteArray(1024)
                        var length: Int
                        while ((preloadDb.read(buffer)).also { length = it } != -1) {
                            fos.write(buffer, 0, length)
                        }

                        fos.flush()
                    }
                }

                Log.d(DEBUG_TAG, "preload db sucessfully loaded into db space")
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed copy deletes the partial file, so the existence check will not mistake
                // a truncated file for a database on a later run.
                dbFile.delete()
                Log.e(DEBUG_TAG, "error copying preload: assets/preload/" + this.name + ".db")
            }

        } else {
            Log.d(DEBUG_TAG, "db found in db space")
        }

        if (ConfigManager.veryBadInternetConnexion) {
            Log.d(DEBUG_TAG, "cancelling remote db download because ConfigManager isVeryBadInternetConnexion = " +
                    ConfigManager.veryBadInternetConnexion)
            // Returning here keeps whatever preload or earlier database is already in place.
            return
        }

        // -----------------------------------------------------------------------------------------
        // second, we must download the db in cache space
        // -----------------------------------------------------------------------------------------
        try {
            // only drive databases must check the db version before download
            var remoteDbVersion = -1
            // Only drive URLs with an existing local file get a version check; otherwise
            // remoteDbVersion stays -1 and no version is stored after the download.
            if (url.contains("files.example") && dbFile != null && dbFile.exists()) {

                Log.d(DEBUG_TAG, "cached drive db found, checking db cached version...")

                remoteDbVersion = Util.getRemoteVersion(url, 2000)

                // do not download the remote database if the cached version is equal or higher
                val cachedDbVersion = getCachedVersion(context)
                // Example: cached 3 and remote 3 returns without downloading, while cached 2 and
                // remote 3 goes on. A version never stored reads as 0, so any remote version above
                // 0 triggers the download.
                if (cachedDbVersion >= remoteDbVersion) {
                    Log.d(DEBUG_TAG, "db cached version is equal or higher than remote version, cancelling download... " +
                            "cached_db: " + cachedDbVersion +
                            " remote_db: " + remoteDbVersion)

                    return
                }

                Log.d(DEBUG_TAG, "db cached version is obsolete, continuing with download procedure... " +
                        "cached_db: " + cachedDbVersion +
                        " remote_db: " + remoteDbVersion)
            }

            var conn: URLConnection? = null
            // URLs on the content host are fetched through a conversion service, with the original
            // URL passed encoded as the schema query parameter; any other URL is opened directly.
            if (url.startsWith("http://content.example")) { // route the url through the conversion service

                val durl = URL("http://converter.example/index.php?sqlite=1&v=2&schema=" +
                        URLEncoder.encode(url, "UTF-8"))

                conn = durl.openConnection()

            } else {

                val durl = URL(url)
                conn = durl.openConnection()
            }

            // Both timeouts are 2000 ms; a stalled connection throws into the catch below and the
            // existing database stays as it is.
            conn!!.connectTimeout = 2000// ms
            conn.readTimeout = 2000
            // download the file
            BufferedInputStream(conn.inputStream).use { input ->
                // make sure there is no db in cache space
                if (cacheSpaceFile.exists()) {
                    // Any leftover cache file is removed and recreated, so the download always
                    // starts from an empty file.
                    cacheSpaceFile.delete()
                }
                cacheSpaceFile.createNewFile()
                Log.d(DEBUG_TAG, "starting download procedure...")

                FileOutputStream(cacheSpaceFile).use { output ->

                    val data = ByteArray(1024)
                    var count: Int
                    while ((input.read(data)).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }

                    output.flush()
                }
            }

            Log.d(DEBUG_TAG, "db successfully downloaded")

            // -----------------------------------------------------------------------------------------
            // third, we must copy the db from cache space to db space
            // -----------------------------------------------------------------------------------------
            synchronized(this) {

                //erase current db file from db space
                if (dbFile != null && dbFile.exists()) {
                    dbFile.delete()
                }

                //atomic procedure to make sure things are ok
                if (!cacheSpaceFile.renameTo(dbFile!!)) {
                    println("error moving db from cache to db space")
                    // When the rename fails, the old file has already been deleted and the
                    // function returns before storing a version, so the stored version stays
                    // unchanged.
                    return
                }

                Log.d(DEBUG_TAG, "db sucessfully moved from cache space to db space")
            }

            // store remote db version
            if (remoteDbVersion != -1) {
                storeCachedVersion(context, remoteDbVersion)
            }
        } catch (e: Exception) {
            // Network and file errors in the download stages are logged here and do not leave the
            // constructor.
            e.printStackTrace()
            Log.d(DEBUG_TAG, "error downloading db")
        }
    }


    /*
     *
     * remote db management functions
     *
     */


    fun getCachedVersion(context: Context): Int {

        // Stays 0 when no value has been stored for this collection.
        var version = 0

        // wait for the stored value before returning it
        runBlocking(Dispatchers.Default) {
            val key = "CAPO_VERSION_" + Util.encode(name)
            version = DataStoreUtil.readInt(context, key, 0)
        }

        return version
    }

    fun storeCachedVersion(context: Context, version: Int) {

        // The write is launched and not awaited, so a getCachedVersion call made right after may
        // still read the old value.
        CoroutineScope(Dispatchers.Default).launch {
            val key = "CAPO_VERSION_" + Util.encode(name)
            DataStoreUtil.storeInt(context, key, version)
        }

    }


    enum class SortType(val value: Int) {

        NONE(0),
        ASC(1),
        DESC(2),
        CLOSER(3),
        FAR(4),
        RANDOM(5);

        companion object {

            /**
             * first with a predicate throws NoSuchElementException for an integer that matches no
             * constant.
             */
            fun fromInt(value: Int) = SortType.values().first { it.value == value }
        }
    }

    enum class FieldType(val value: Int) {
        NUMBER(0),
        STRING(1),
        TEXT(2),
        IMAGE(3),
        LOCATION(4),
        DATE(5),
        REMOTE(6),
        DATESET(7),
        AUDIO(8),
        VIDEO(9),
        REMOTE_AUDIO(10),
        REMOTE_VIDEO(11);

        companion object {

            /**
             * As with SortType, an unknown integer throws instead of returning null.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }
}
