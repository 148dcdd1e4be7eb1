/*
 * Builds each kind of resource from hand-written bytes and checks where its content comes from:
 * texts from the index and a cache, images from the assets with scaling, and collections from a
 * preload asset or a download. Downloads are served by a LoopbackServer that records every path
 * asked, so tests can assert what was fetched and in what order. Stored versions may appear only
 * after the store call returns, so such checks poll through eventually. ConfigManager's connection
 * flag is shared state, and the @After method resets it.
 */
package com.alvetra.caponate

import android.net.Uri
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.model.resource.CollectionResource
import com.alvetra.caponate.kt.model.resource.ImageResource
import com.alvetra.caponate.kt.model.resource.TextResource
import com.alvetra.caponate.kt.model.resource.VideoResource
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Each resource is built from the bytes that ResourceManager hands it after the type byte.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResourcesTest {
    /**
     * The Robolectric Application, used as the context for DataStoreUtil and the cached collection
     * version.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server on a free port,
     * and stop() closes it.
     */
    private val server = LoopbackServer()

    /**
     * Writes the common resource header: a flag byte, one more zero byte only when online, then
     * the given strings.
     */
    private fun resource(online: Boolean, vararg strings: String) =
        AppDatWriter().apply { byte(if (online) 1 else 0); if (online) byte(0); string(*strings) }

    /**
     * Appends the extra byte and short that ImageResource reads after the common header.
     */
    private fun image(online: Boolean, name: String, file: String) =
        ImageResource(resource(online, name, file).apply { byte(0); short(0) }.reader())

    /**
     * Polls every 20 ms for up to 5000 ms and fails with "not reached in time" if the condition
     * never holds.
     */
    private fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("not reached in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Runs before every test. Its count of 0 means no resources follow; the font test's count of
     * 200, followed by 200 entries, shows this layout.
     */
    @Before
    fun readTheTextIndex() = ResourceManager.decode(AppDatWriter().apply { short(0) }.reader())

    @After
    fun stop() {
        // ConfigManager is a shared object, so the flag the collection test sets would otherwise
        // carry over into later tests.
        server.close()
        ConfigManager.veryBadInternetConnexion = false
    }

    @Test
    fun textsComeFromTheIndexAndTheCache() {
        assertEquals("Welcome to Caponate – café ☕", TextResource(resource(false, "welcome").reader()).getString())
        assertEquals("Back to the start", TextResource(resource(false, "about").reader()).getString())
        val missing = TextResource(resource(false, "missing").reader())
        // A name missing from the index yields an empty string rather than throwing.
        assertEquals("", missing.getString())

        // The cache flag is false until something is stored, and true afterwards.
        assertFalse(missing.isCachedTextOnline())
        missing.storeTextInCache("Caché ☕")
        assertTrue(missing.isCachedTextOnline())
        assertEquals("Caché ☕", missing.readTextFromCache())
        // A version that was never stored reads as 0; the stored 3 is polled for because it may
        // land later.
        assertEquals(0, missing.getCachedTextVersion())
        missing.storeCachedTextVersion(3)
        eventually { missing.getCachedTextVersion() == 3 }
    }

    @Test
    fun imagesComeFromTheAssetsAndScale() {
        val logo = image(false, "logo", "logo.png")
        // The asset is 96 by 48. Asking for width 48 keeps the ratio, halving the height to 24,
        // while width and height together force 10 by 30 exactly.
        assertEquals(96 to 48, logo.bitmap!!.let { it.width to it.height })
        assertEquals(48 to 24, logo.getBitmapOfWidth(48)!!.let { it.width to it.height })
        assertEquals(10 to 30, logo.getBitmapOfWidthAndHeight(10, 30)!!.let { it.width to it.height })
        assertEquals(0, logo.getCachedBitmapVersionWithWidth(48))
        logo.storeCachedBitmapVersionWithWidth(48, 4)
        eventually { logo.getCachedBitmapVersionWithWidth(48) == 4 }
        // Versions are kept per width: storing 4 for width 48 leaves width 96 at 0.
        assertEquals(0, logo.getCachedBitmapVersionWithWidth(96))
    }

    @Test
    fun onlineImagesDownloadForShare() {
        // The photo path serves real PNG bytes, while the page path serves HTML, which must make
        // downloadForShare return false.
        server.bodies["/photo.png"] = Util.getAssetsFile("logo.png").readBytes()
        server.bodies["/page.html"] = "<html></html>".toByteArray()
        val photo = image(true, "photo", server.url("/photo.png"))
        assertFalse(photo.isDownloadedForShare)
        // A successful download returns true and flips isDownloadedForShare.
        assertTrue(photo.downloadForShare())
        assertTrue(photo.isDownloadedForShare)
        assertFalse(image(true, "page", server.url("/page.html")).downloadForShare())
    }

    @Test
    fun onlineCollectionsPreloadThenDownload() {
        val db = File(Util.getDatabasePath("places.db"))
        val preload = Util.getAssetsFile("preload/places.db").readBytes()
        server.bodies["/places.db"] = "downloaded".toByteArray()

        // With the bad-connection flag set, the collection copies the preload asset into the
        // database path and asks the server nothing.
        ConfigManager.veryBadInternetConnexion = true
        CollectionResource(resource(true, "places", server.url("/places.db")).reader())
        assertArrayEquals(preload, db.readBytes())
        assertTrue(server.asked.isEmpty())

        // With the flag cleared, the same resource downloads the served body and overwrites the
        // preloaded file.
        ConfigManager.veryBadInternetConnexion = false
        CollectionResource(resource(true, "places", server.url("/places.db")).reader())
        assertEquals("downloaded", db.readText())
    }

    @Test
    fun driveCollectionsDownloadOnlyANewerVersion() = runBlocking {
        // Local version 2 under the key the collection checks; the loop compares it with the
        // remote version.
        DataStoreUtil.storeInt(context, "CAPO_VERSION_places", 2)
        server.bodies["/files.example/h1"] = "version 3".toByteArray()
        val url = server.url("/files.example/h1")
        val db = File(Util.getDatabasePath("places.db"))
        // Remote "2" is not newer, so the file keeps the preload, whose text starts with the
        // SQLite header. Remote "3" is newer, so "version 3" is downloaded and version 3 is
        // stored.
        for ((remote, expected) in listOf("2" to "SQLite format 3", "3" to "version 3")) {
            server.bodies["/files.example/getVersionByHash/h1"] = remote.toByteArray()
            val places = CollectionResource(resource(true, "places", url).reader())
            assertTrue(db.readText().startsWith(expected))
            // For remote "2" the condition is met at once; for "3" it waits until the cached
            // version reaches 3.
            eventually { places.getCachedVersion(context) == 3 || remote == "2" }
        }
        // The version is asked for on both passes, but the file is fetched only once, after the
        // newer version.
        assertEquals(listOf("/files.example/getVersionByHash/h1", "/files.example/getVersionByHash/h1", "/files.example/h1"), server.asked)
    }

    @Test
    fun fontsPastIndex127AreFound() {
        // Reflection reads the private resource list so the test can find the new entries and
        // remove them afterwards.
        val resources = ResourceManager::class.java.getDeclaredField("resources").apply { isAccessible = true }.get(ResourceManager) as MutableList<*>
        val before = resources.size
        // Decodes 200 font entries so that the last one sits past index 127; getFontResource must
        // return that very entry.
        ResourceManager.decode(AppDatWriter().apply { short(200); repeat(200) { byte(3, 0); string("font$it") } }.reader())
        assertEquals(resources[before + 199], ResourceManager.getFontResource(before + 199))
        // Removes the added fonts so the shared list returns to its earlier size.
        resources.subList(before, resources.size).clear()
    }

    @Test
    fun videosPointAtTheirFile() {
        val video = VideoResource(resource(false, "video", "video.mp4").reader())
        // An offline video points at a content URI made from the app's authority and its file
        // name; the extension keeps its dot.
        assertEquals(Uri.parse("content://com.alvetra.caponate/video.mp4"), video.uriToVideo)
        assertEquals(".mp4", video.extension)
        assertEquals(".3gp", VideoResource(resource(false, "clip", "clip.3gp").reader()).extension)
        // Built from a URL string, the video's URI is that URL parsed as is.
        assertEquals(Uri.parse("http://v.test/v.mp4"), VideoResource("http://v.test/v.mp4").uriToVideo)
    }
}
