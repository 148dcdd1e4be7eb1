/*
 * Reads the application header, then passes one shared BinaryReader to each manager in turn, so
 * the decode calls must run in exactly this sequence to match the byte layout. After the sections
 * are decoded, it builds lookup tables from two asset files that map section titles and section ID
 * strings to line positions, and only then marks the app as loaded. It also stores a few values
 * through DataStoreUtil and reads and writes a persisted disabled flag and message.
 */
package com.alvetra.caponate.kt.model

import android.content.Context
import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.manager.ExternalTriggerManager
import com.alvetra.caponate.kt.manager.FirebaseManager
import com.alvetra.caponate.kt.manager.GlobalBodiesManager
import com.alvetra.caponate.kt.manager.PopUpManager
import com.alvetra.caponate.kt.manager.ResourceManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import com.alvetra.caponate.kt.model.section.style.BasicMenuStyle
import com.alvetra.caponate.kt.model.section.style.CalendarStyle
import com.alvetra.caponate.kt.model.section.style.HorizontalMenuStyle
import com.alvetra.caponate.kt.model.section.style.ImageMapStyle
import com.alvetra.caponate.kt.model.section.style.ListMenuStyle
import com.alvetra.caponate.kt.model.section.style.RssStyle
import com.alvetra.caponate.kt.model.section.style.SectionStyle
import com.alvetra.caponate.kt.model.shading.ShadingManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import java.io.IOException

object App {

    /**
     * Set to true only at the end of decode; anything thrown during decoding propagates and leaves
     * it false.
     */
    private var loaded: Boolean = false
    
    private var mamtlVersion: String? = null
    private var appBuildTime: Int? = 0
    private var appName: String? = null
    private var appId: String? = null
    private var appVersion: String? = null

    var allowGoogleMaps: Boolean = false

    /**
     * Maps each title to its line index in section.title; a title found on several lines keeps the
     * index of its last line.
     */
    private var sectionsNamesResolver: MutableMap<String, Int> = mutableMapOf()
    private var sectionNames: List<String> = mutableListOf()

    private var sectionsCapoIDsResolver: MutableMap<String, Int> = mutableMapOf()
    private var sectionIDs: List<String> = mutableListOf()

    /**
     * Resolver entre el id numérico de App y el ID de CAPO
     * Ej. 1 -> sectionOne
      */
    private var sectionIntIDToCapoIDResolver: MutableMap<Int, String> = mutableMapOf()

    suspend fun decode(
        context: Context,
        reader: BinaryReader,
    ) {

        mamtlVersion = reader.readStringOfLength(10)
        appName = reader.readString()
        appId = reader.readString()

        // A null id is stored as 0, but a non-numeric one throws NumberFormatException and aborts
        // decode.
        DataStoreUtil.storeInt(context, "appId", (appId ?: "0").toInt())

        appVersion = reader.readString()
        DataStoreUtil.storeString(context, "appVersion", appVersion ?: AppContainer.UNKNOWN)

        ConfigManager.decode(context, reader)

        // Get app build time
        appBuildTime = reader.readInt()

        // This byte and the next eight are read only to move the reader on to the shading data.
        reader.readByte()

        reader.skipBytes(8)

        ShadingManager.decode(reader)
        ResourceManager.decode(reader)

        decodeDefaultStyles(reader)

        ActionManager.decode(reader)

        AdManager.decode(reader)

        // Only a count of exactly 1 is followed by two strings, which are read and thrown away;
        // any other count reads nothing more here.
        val nAdUnits = reader.readByte()
        if (nAdUnits == 1.toByte()) {

            val ID = reader.readString()
            val adUnit = reader.readString()
        }

        PopUpManager.decode(reader)

        BarManager.decode(reader)

        ExternalTriggerManager.decode(reader)

        FirebaseManager.decode(reader)

        GlobalBodiesManager.decode(reader)

        SectionManager.decode(reader)

        // The resolvers read asset files, not the reader; decodeSectionIntIDToCapoIDResolver must
        // come after decodeSectionCapoIDsResolver because it copies the sectionIDs filled there.
        decodeSectionNamesResolver()
        decodeSectionCapoIDsResolver()
        decodeSectionIntIDToCapoIDResolver()

        loaded = true

    }

    /**
     * Reads in a fixed order: the generic section style, then a short and a string that are
     * discarded, then a selector byte that picks the menu style class that reads the next bytes.
     * After that come the calendar, image map and RSS blocks, each led by a byte that must equal
     * one fixed value, and a final discarded byte.
     */
    private fun decodeDefaultStyles(reader: BinaryReader) {
        //Section default style
        Section.sectionDefaultStyle = SectionStyle(reader)

        reader.readShort()
        reader.readString()
        when (reader.readByte()) {
            11.toByte() -> MenuSection.menuDefaultStyles = BasicMenuStyle(reader)
            10.toByte() -> MenuSection.menuDefaultStyles = HorizontalMenuStyle(reader)
            8.toByte() -> MenuSection.menuDefaultStyles = ListMenuStyle(reader)
            else -> throw Error("bad nStyles for menu section")
        }

        val numberOfStylesCalendarSection = reader.readByte()
        if (numberOfStylesCalendarSection != 17.toByte()) {
            // With a wrong count the calendar branch reads that many bytes before throwing, while
            // the image map and RSS checks throw at once.
            for (i in 0 until numberOfStylesCalendarSection) {
                reader.readByte()
            }
            throw Error("El numero de estilos de calendarSection no es correcto")
        } else
            CalendarMenuSection.calendarDefaultStyle = CalendarStyle(reader)

        val numberOfStylesImageMapSection = reader.readByte()
        if (numberOfStylesImageMapSection != 5.toByte()) {
            throw Error("El numero de estilos de imageMapSection no es correcto")
        } else
            ImageMapSection.imageMapDefaultStyle = ImageMapStyle(reader)

        val numberOfStylesRSSFeedSection = reader.readByte()
        if (numberOfStylesRSSFeedSection != 6.toByte()) {
            throw Error("El numero de estilos de RSSFeedSection no es correcto")
        } else
            RSSFeedSection.rssDefaultStyle = RssStyle(reader)

        reader.readByte()
    }

    private fun decodeSectionNamesResolver() {

        // An IOException is printed and swallowed, leaving sectionNames and the map as they were,
        // so getSectionIdByName then falls back to 0.
        try {
            this.sectionNames =
                Util.loadLinesUTF8(Util.getAssetsFile("section.title"))
            for (i in sectionNames.indices) {
                this.sectionsNamesResolver.put(sectionNames[i], i)

                println("sectionNames: ${sectionNames[i]} -> $i")
            }


        } catch (e: IOException) {

            e.printStackTrace()
        }

    }

    private fun decodeSectionCapoIDsResolver() {

        try {
            this.sectionIDs =
                Util.loadLinesUTF8(Util.getAssetsFile("section.id"))
            for (i in sectionIDs.indices) {
                this.sectionsCapoIDsResolver.put(sectionIDs[i], i)

                println("sectionIDs: ${sectionIDs[i]} -> $i")
            }


        } catch (e: IOException) {

            e.printStackTrace()
        }

    }

    /**
     * Reverses sectionsCapoIDsResolver: if section.id has the lines a and b, this maps 0 to a and
     * 1 to b.
     */
    private fun decodeSectionIntIDToCapoIDResolver() {

        try {
            for (i in sectionIDs.indices) {
                this.sectionIntIDToCapoIDResolver[i] = sectionIDs[i]
            }


        } catch (e: IOException) {

            e.printStackTrace()
        }

    }

    /**
     * An unknown title returns 0, the same result as the title on the first line of section.title.
     */
    fun getSectionIdByName(title: String): Int {

        return this.sectionsNamesResolver[title] ?: 0
    }

    /**
     * The disabled flag and message are kept under fixed keys, with false and an empty string
     * returned when nothing has been stored.
     */
    suspend fun isDisabled(context: Context): Boolean {

        return DataStoreUtil.readBoolean(context, "disabled", false)
    }

    suspend fun setDisabled(context: Context, disabled: Boolean) {

        DataStoreUtil.storeBoolean(context, "disabled", disabled)
    }

    suspend fun getDisabledMessage(context: Context): String {

        return DataStoreUtil.readString(context, "disabledMessage", "")
    }

    suspend fun setDisabledMessage(context: Context, disabledMessage: String) {

        DataStoreUtil.storeString(context, "disabledMessage", disabledMessage)
    }

    fun clean() {

    }
}
