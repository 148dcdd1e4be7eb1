/*
 * Decodes the shipped app data file as start-up does, then checks the sections it builds, the
 * starting screen state, name and bar lookups, and how SectionActions reads its count of actions.
 * The second test hands decoders small hand-built byte streams whose type codes match nothing, and
 * expects each to throw rather than read on. SectionManager keeps its lists in a shared object, so
 * the first test empties them before decoding.
 */
package com.alvetra.caponate

import com.alvetra.caponate.kt.AppContainer
import com.alvetra.caponate.kt.manager.BarManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.SectionActions
import com.alvetra.caponate.kt.model.element.VerticalContainerElement
import com.alvetra.caponate.kt.model.section.ARCameraSection
import com.alvetra.caponate.kt.model.section.CalendarMenuSection
import com.alvetra.caponate.kt.model.section.DataViewSection
import com.alvetra.caponate.kt.model.section.ImageMapSection
import com.alvetra.caponate.kt.model.section.InfoSection
import com.alvetra.caponate.kt.model.section.OnlineMapSection
import com.alvetra.caponate.kt.model.section.RSSFeedSection
import com.alvetra.caponate.kt.model.section.VideoSection
import com.alvetra.caponate.kt.model.section.WebSection
import com.alvetra.caponate.kt.model.section.menu.BasicMenuSection
import com.alvetra.caponate.kt.model.section.menu.HorizontalMenuSection
import com.alvetra.caponate.kt.model.section.menu.ListMenuSection
import com.alvetra.caponate.kt.model.shading.ShadingManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.EOFException

/**
 * Robolectric supplies the Android Application that App.decode is given, so the decoding runs on
 * the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class DecodeTest {

    @Test
    fun decodesTheShippedAppAsTheStartDoes() = runBlocking {
        // These lists live in a shared object and may still hold sections from an earlier test in
        // the same process; clearing them lets the class list and the index checks below start
        // from empty.
        SectionManager.sections.clear()
        SectionManager.sectionStack.clear()
        val reader = BinaryReader(AppContainer.APPDATFILE)
        App.decode(RuntimeEnvironment.getApplication(), reader)

        // A read past the decoded data must hit end of file, which proves every decoder consumed
        // exactly its own bytes and left nothing unread.
        assertThrows(EOFException::class.java) { reader.readByte() }
        // Twelve sections, expected in the order the file lists them; the indices used below count
        // from this list.
        assertEquals(
            listOf(BasicMenuSection::class, InfoSection::class, ListMenuSection::class, HorizontalMenuSection::class,
                WebSection::class, ImageMapSection::class, OnlineMapSection::class, RSSFeedSection::class,
                ARCameraSection::class, VideoSection::class, DataViewSection::class, CalendarMenuSection::class),
            SectionManager.sections.map { it::class })
        // After decoding, the first section is current and is the only entry on the stack.
        assertEquals(0, SectionManager.currentSectionId.value)
        assertEquals(listOf(SectionManager.sections[0]), SectionManager.sectionStack)
        // "List menu" resolves to index 2, the ListMenuSection in the list above.
        assertEquals(2, App.getSectionIdByName("List menu"))
        assertNotNull(BarManager.getBar("topbar"))
        // as many actions as the count says
        val buttons = AppDatWriter().apply { byte(1, 0, 1); action(); string("after") }.reader()
        // Exactly one label comes back, so the reader took the one action the count announced and
        // no more.
        assertEquals(listOf("Cancel"), SectionActions(buttons, SectionManager.sections[0]).labels)
        // The trailing string reads back intact only if SectionActions stopped right after its
        // actions.
        assertEquals("after", buttons.readString())
    }

    @Test
    fun unknownTypesStopTheDecoding() {
        // An unknown section type must throw NoSuchElementException, so a bad file stops the
        // decoding instead of misreading the bytes that follow.
        val section = AppDatWriter().apply { short(0, 0, 1); byte(42) }
        assertThrows(NoSuchElementException::class.java) { SectionManager.decode(section.reader()) }
        // The same rule holds for a menu section whose type bytes name no known menu kind.
        val menu = AppDatWriter().apply { short(0, 0, 1); byte(3, 2) }
        assertThrows(NoSuchElementException::class.java) { SectionManager.decode(menu.reader()) }
        // A container's child with an unknown element type stops the container's decoding the same
        // way.
        val element = AppDatWriter().apply { container(null, children = 1); byte(42) }
        assertThrows(NoSuchElementException::class.java) { VerticalContainerElement(element.reader(), null) }
        // assertThrows with Error matches any subclass of Error, so whichever Error this shading
        // path raises passes.
        val imageShading = AppDatWriter().apply { short(1); byte(9) }
        assertThrows(Error::class.java) { ShadingManager.decode(imageShading.reader()) }
    }
}
