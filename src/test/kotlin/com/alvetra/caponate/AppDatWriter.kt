package com.alvetra.caponate

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import javax.imageio.ImageIO

/**
 * Writes the app's content (src/main/assets) in the binary layout that App.decode reads:
 * `mvn -q -Pwrite-app process-test-classes`. The tests use its helpers to write their own app data.
 */
class AppDatWriter {
    private val bytes = ByteArrayOutputStream()
    /**
     * DataOutputStream is big-endian like BinaryReader, so each helper matches one read method.
     */
    private val out = DataOutputStream(bytes)

    /**
     * Writes only the low eight bits, so -1 becomes 0xFF and 256 becomes 0.
     */
    fun byte(vararg values: Int) = values.forEach { out.writeByte(it) }
    /**
     * Writes the low 16 bits; -1 becomes 0xFFFF, which readShort reads back as -1.
     */
    fun short(vararg values: Int) = values.forEach { out.writeShort(it) }
    fun int(value: Int) = out.writeInt(value)
    fun float(value: Float) = out.writeFloat(value)
    /**
     * writeUTF writes the two-byte length that BinaryReader.readString reads first.
     */
    fun string(vararg values: String) = values.forEach { out.writeUTF(it) }
    /**
     * The type goes in as its ordinal, so reordering Action.Type changes every action written.
     */
    fun action(type: Action.Type = Action.Type.NOOP, parameter: String = "") { byte(type.ordinal); string(parameter) }

    // the header every element starts with: its width percentage and its action
    fun element(type: Int?, action: Action.Type = Action.Type.NOOP, parameter: String = "") {
        // A null type writes no type byte at all.
        type?.let { byte(it) }
        byte(100)
        action(action, parameter)
    }

    fun container(type: Int? = CONTAINER, action: Action.Type = Action.Type.NOOP, parameter: String = "", children: Int = 0) {
        element(type, action, parameter)
        // The child count is one byte, so a count above 255 wraps.
        byte(children)
    }

    // a text element from the text index: source, ref, refresh time, a byte, font (-1: the default), size, colours
    fun text(ref: String) {
        element(TEXT)
        byte(0); string(ref); int(0); byte(0); short(-1); string("16"); byte(0, -1)
    }

    /**
     * toByteArray copies, so this reader never sees bytes written after the call.
     */
    fun reader() = BinaryReader(ByteArrayInputStream(bytes.toByteArray()))
    fun toByteArray(): ByteArray = bytes.toByteArray()

    companion object {
        const val TEXT = 0; const val IMAGE = 1; const val LINE = 2; const val TEXTFIELD = 3; const val ROW = 4
        const val CALCULATION = 5; const val CONTAINER = 6; const val SWITCH = 7; const val HTML = 8
        const val PAYPAL_CHECKOUT = 9; const val VIDEO = 10

        // One title per section, in section order; its size is the section count written in
        // sections().
        val TITLES = listOf("Start", "Info", "List menu", "Horizontal menu", "Web", "Image map", "Online map",
            "Feed", "AR camera", "Video", "Data view", "Calendar")
        // linkedMapOf keeps insertion order, so the texts lie in t0.fs in this order.
        val TEXTS = linkedMapOf("welcome" to "Welcome to Caponate – café ☕", "about" to "Back to the start")

        fun appDat(configPath: String = ""): AppDatWriter = AppDatWriter().apply {
            // The file starts with this ten-byte tag, written raw without a length prefix.
            out.write("MAMTL 1.00".toByteArray())
            string("Caponate Demo", "1", "1.0", configPath)
            int(1765000000); byte(0); out.write(ByteArray(8))
            // shadings: black, white, transparent, four gradients, highlight, lowlight and background
            short(10)
            // These must add up to the count of ten: three plain shadings, four gradients, then
            // three more.
            byte(1, 255, 0, 0, 0); byte(1, 255, 255, 255, 255); byte(0)
            for (type in 2..5) byte(type, 255, 200, 60, 20, 255, 250, 200, 120)
            byte(6, 255, 30, 90, 200, 255, 10, 40, 120); byte(7); byte(8)
            // resources: type, online, name and what each type adds
            short(11)
            // Eleven entries, one per line, which must equal the count written above.
            byte(3, 0); string("font")
            byte(1, 0); string("welcome")
            byte(2, 0); string("logo", "logo.png"); byte(1); short(100)
            byte(7, 0); string("places")
            byte(0, 0); string("file")
            byte(5, 0); string("card")
            byte(8, 0); string("feed")
            byte(9, 0); string("audio")
            byte(10, 0); string("video", "video.mp4")
            byte(11, 0); string("zip")
            byte(1, 0); string("about")
            // default styles: section, menu (basic), calendar, image map, rss
            byte(2, 0, 0, 0, 0, 0, 0)
            short(0); string(""); byte(11); byte(7, 0, 1, 6, 0, 1, 0, 8, 10, 80, 5)
            // Seventeen bytes follow the count: 0 to 9, then 0 to 6.
            byte(17); repeat(17) { byte(it % 10) }
            byte(5, 0, 0, 1, 0, 0)
            byte(6, 0, 0, 0, 0, 7, 1)
            byte(0)
            // action bar labels
            byte(2, 0, 1, 0); string("OK", "Cancel", ""); byte(0, 7)
            // ads: server and id, one ad unit, the popup byte
            string("", ""); byte(1); string("banner", "unit-1"); byte(0)
            // a bar
            short(1); container(null); string("topbar")
            // a beacon trigger
            short(1); string("BEACON", "door"); byte(3)
            string("ref", "f7826da6-4fa2-4e98-8024-bc5b71e0893e;100;7", "onenter", "welcome", "onexit", "bye")
            // firebase: no server
            string("")
            // a global body
            short(1); container(null)
            sections()
        }

        private fun AppDatWriter.sections() {
            short(0, 0, TITLES.size)
            // 0: the start menu (basic)
            byte(3, 0); byte(0); short(3)
            // Targets are named by number or by title, and the tests tap both forms.
            string("Open info"); action(Action.Type.SECTION, "1"); short(0, 0)
            string("Open list menu"); action(Action.Type.SECTION, "List menu"); short(0, 0)
            // AppTest defines openInfo with FunctionScript.setFunction before it taps this option.
            string("Run function"); action(Action.Type.FUNCTION, "openInfo"); short(0, 0)
            // 1: info: a text, an image, a line, a nested container and one of each other element type
            byte(5); container(null, children = 11)
            text("welcome")
            element(IMAGE); short(2)
            element(LINE); short(0); byte(1)
            // Its one child is the about text, and tapping it opens the section titled Start.
            container(action = Action.Type.SECTION, parameter = "Start", children = 1); text("about")
            element(TEXTFIELD); byte(0); string(""); int(0); string("name"); byte(1, 0, 0, 0, 0, 0, 1)
            // The row's single child is a container written without a type byte.
            container(ROW, children = 1); container(null)
            element(CALCULATION); byte(0); string("distance")
            container(SWITCH)
            element(HTML); byte(1); string("<b>Caponate</b>"); byte(0, 0, 0, 0)
            element(PAYPAL_CHECKOUT)
            element(VIDEO)
            // 2: list menu, 3: horizontal menu
            byte(3, 1); byte(0); short(1); string("Back to start"); action(Action.Type.SECTION, "0"); short(0, 0)
            // A menu section starts with 3 and a kind byte: 0 basic, 1 list, 3 horizontal.
            byte(3, 3); byte(0); short(1); string("Start"); action(Action.Type.SECTION, "0"); short(0, 0)
            // 4: web
            byte(0)
            // 5: image map: image, width, nodes, areas (target and border), a route
            byte(1); short(2, 320); byte(0)
            short(2); short(10, 20); byte(1); short(100, 120); byte(2); short(0); byte(0)
            short(2)
            short(0, 40, 40); byte(4, 1); string("Target"); short(2); action()
            short(1, 40, 40); byte(1, 1); string("Home"); short(-1); action(Action.Type.SECTION, "0")
            byte(1); byte(0, 0, 2); short(0); byte(0, 1); short(-1); short(1); byte(1, 3); short(1)
            // 6: online map: a place from the collection, a node, a route
            byte(2); byte(12, 0); float(40.4f); float(-3.7f); byte(0)
            byte(1); short(3, 0, 1); short(0); byte(2); short(0); byte(0); action()
            short(1); float(40.5f); float(-3.6f); byte(2); short(0); byte(0)
            byte(1); byte(0, 0); short(1); short(0); byte(0, 1); short(0)
            // 7: feed, 8: AR camera, 9: video
            byte(4); string("feed.xml"); byte(0, 1); string("No data", "Loading")
            byte(6)
            byte(7); action(Action.Type.PLAY, "video"); short(8); byte(0, 0, 100, 0)
            // 10: data view over the collection with one view of each type
            byte(8); short(3); string("name"); byte(1)
            byte(1); byte(1); string("name"); byte(1); string("x", "0")
            byte(7)
            byte(0); string("list"); byte(1); container(null); byte(1); short(2); byte(2); string("Places"); byte(0, 0, 0, 0)
            byte(1); string("topbar"); byte(0)
            byte(1); string("detail"); byte(0, 0, 0)
            byte(2); string("calendar"); byte(0, 0, 0); string("date"); container(null)
            byte(3); string("map"); byte(0, 0, 0)
            byte(5); string("ar"); byte(0, 0, 0); string("location", ""); container(null)
            byte(6); string("gallery"); byte(0, 0, 0); element(null); short(2)
            byte(8); string("web"); byte(0, 0, 0)
            // 11: calendar with one marked day
            byte(9); byte(0); short(1); byte(24, 12, 26); action(Action.Type.SECTION, "1")
        }

        // t0.ndx: a 4-byte header, then each name with its offset into t0.fs, ending with "null" and the end offset
        fun textIndex(): Pair<ByteArray, ByteArray> {
            // The index reuses the writer for its big-endian ints and length-prefixed names.
            val index = AppDatWriter()
            val texts = ByteArrayOutputStream()
            index.int(0)
            for ((name, text) in TEXTS) {
                // Each offset is where the text starts in t0.fs: welcome at 0, about at the byte
                // length of welcome.
                index.string(name); index.int(texts.size())
                texts.write(text.toByteArray())
            }
            // The end offset is also the total size of t0.fs and bounds the last text.
            index.string("null"); index.int(texts.size())
            return index.toByteArray() to texts.toByteArray()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // An optional first argument names another assets directory.
            val assets = File(args.firstOrNull() ?: "src/main/assets")
            // The config directory must exist before config.cfg is written into it.
            File(assets, "config").mkdirs()
            File(assets, "app.dat").writeBytes(appDat().toByteArray())
            File(assets, "section.title").writeText(TITLES.joinToString("\n", postfix = "\n"))
            // Ids are the titles in lower case with underscores, so Image map becomes image_map.
            File(assets, "section.id").writeText(TITLES.joinToString("\n", postfix = "\n") { it.lowercase().replace(' ', '_') })
            val (index, texts) = textIndex()
            File(assets, "t0.ndx").writeBytes(index)
            File(assets, "t0.fs").writeBytes(texts)
            // ConfigManagerTest expects idUser 1 when it falls back to this asset.
            File(assets, "config/config.cfg").writeText("""{"general":{"idUser":1,"disabled":false,"disabledReason":""},""" +
                """"backends":{},"adConfig":{"adSupported":{"android":true},"idAd":1,"sectionAdSwitch":true}}""" + "\n")
            val logo = BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB)
            logo.createGraphics().apply { color = Color(200, 60, 20); fillRect(0, 0, 96, 48); color = Color.WHITE; fillOval(28, 4, 40, 40) }
            ImageIO.write(logo, "png", File(assets, "logo.png"))
            // the video: an MP4 holding only its file type box
            File(assets, "video.mp4").writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isomiso2".toByteArray())
            // the preload of an online collection named places: an empty SQLite file header
            File(assets, "preload").mkdirs()
            // Fifteen header characters plus 85 zero bytes make a file of 100 bytes.
            File(assets, "preload/places.db").writeBytes("SQLite format 3".toByteArray() + ByteArray(85))
            println("app written to $assets")
        }
    }
}
