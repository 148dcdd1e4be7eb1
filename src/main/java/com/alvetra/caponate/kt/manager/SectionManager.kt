/*
 * Holds the decoded sections and a navigation stack over them, and publishes the visible section's
 * index through a state flow. decode must run first: it reads the section table from the shared
 * reader, stores each section at the position equal to its sectionID, and pushes the start
 * section. openSection and back then move through the stack, keeping currentSection,
 * currentSectionId and the stack's last entry on the same section.
 */
package com.alvetra.caponate.kt.manager

import android.util.Log
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.ARCameraSection
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.section.DataViewSection
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.OnlineMapSection
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.VideoSection
import com.alvetra.caponate.kt.model.section.WebSection
import com.alvetra.caponate.kt.model.section.menu.BasicMenuSection
import com.alvetra.caponate.kt.model.section.menu.HorizontalMenuSection
import com.alvetra.caponate.kt.model.section.menu.ListMenuSection
import com.alvetra.caponate.kt.model.section.menu.MenuSection
import kotlinx.coroutines.flow.MutableStateFlow

object SectionManager {

    /**
     * Indexed by sectionID, because decode gives each section the loop index it is stored at.
     */
    val sections: MutableList<Section> = ArrayList()
    /**
     * Navigation history whose last element is the section on screen; openSection never pushes a
     * section that is already present.
     */
    val sectionStack: MutableList<Section?> = ArrayList()

    var lastSectionId: Int = 0
    var firstSectionShown: Boolean = false
    var startSection: Short = 0
    var loadingSection: Short = 0

    val currentSectionId: MutableStateFlow<Int> = MutableStateFlow(0)

    var currentSection: Section? = null

    fun decode(binaryReader: BinaryReader) {

        // The two header shorts come before the count; startSection is later used directly as an
        // index into sections.
        startSection = binaryReader.readShort()
        loadingSection = binaryReader.readShort()
        val nSections = binaryReader.readShort()

        Log.d("XXXX", "Sections number: ${nSections.toInt()}")

        if (nSections > 0) {
            for (i in 0 until nSections) {
                // Each entry starts with a type byte, and a menu entry has a second byte for its
                // menu kind; the chosen constructor reads the rest of the entry, and an
                // unsupported type or kind throws an Error that stops decoding.
                val type = Section.Type.fromInt(binaryReader.readByte().toInt())
                Log.d("XXXX","Section: $i $type")
                val section = when (type) {
                    Section.Type.WEB -> WebSection(binaryReader)
                    Section.Type.MAP_BITMAP -> ImageMapSection(binaryReader)
                    Section.Type.ONLINEMAP -> OnlineMapSection(binaryReader)
                    Section.Type.MENU -> {
                        val menuType = MenuSection.Type.fromInt(binaryReader.readByte().toInt())

                        when (menuType) {
                            MenuSection.Type.BASIC -> BasicMenuSection(binaryReader)
                            MenuSection.Type.LIST -> ListMenuSection(binaryReader)
                            MenuSection.Type.HORIZONTAL -> HorizontalMenuSection(binaryReader)
                            else -> throw Error("Menu: $menuType not implemented")
                        }

                    }
                    Section.Type.FEED -> RSSFeedSection(binaryReader)
                    Section.Type.INFO -> InfoSection(binaryReader)
                    Section.Type.AR_CAMERA -> ARCameraSection(binaryReader)
                    Section.Type.VIDEO -> VideoSection(binaryReader)
                    Section.Type.DATAVIEW -> DataViewSection(binaryReader)
                    Section.Type.CALENDAR -> CalendarMenuSection(binaryReader)
                    else -> throw Error("section type: $type not implemented")
                }
                section.sectionID = i
                sections.add(i, section)
            }
        }

        // If nSections is zero or startSection is out of range, this lookup throws
        // IndexOutOfBoundsException.
        currentSection = sections[startSection.toInt()]
        currentSection?.let {
            sectionStack.add(it)
        }
        currentSectionId.value = sections[startSection.toInt()].sectionID

    }

    fun openSection(sectionId: Int) {

        currentSection = sections[sectionId]
        currentSectionId.value = sectionId

        // Reopening a section already on the stack pops everything above it: with stack [0, 3, 5],
        // opening 3 removes index 2 and leaves [0, 3], while opening 7 gives [0, 3, 5, 7].
        if (sectionStack.contains(currentSection)) {
            val index = sectionStack.indexOf(currentSection)
            for (j in sectionStack.size - 1 downTo index + 1) {
                sectionStack.removeAt(j)
            }
        } else {
            currentSection?.let { sectionStack.add(it) }
        }
    }

    /**
     * Pops the top entry; if that empties the stack App.clean is called and currentSection and
     * currentSectionId keep their old values, otherwise both move to the new top. Called on an
     * empty stack, removeLast throws NoSuchElementException.
     */
    fun back() {
        sectionStack.removeLast()
        if (sectionStack.size == 0) {
            App.clean()
        } else {
            currentSection = sectionStack.last()
            currentSection?.let {
                currentSectionId.value = it.sectionID
            }
        }
    }
}
