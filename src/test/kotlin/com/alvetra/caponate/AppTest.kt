/*
 * Robolectric tests that launch MainActivity on the bundled app data and drive it through Compose:
 * the start menu, opening sections by number, title and function, the section stack and the back
 * button. decoded() spins the main looper until the content view has a child, and @Before waits on
 * it, so each test starts on a composed screen. tap and back both end with waitForIdle, so the
 * assertions after them see the recomposed section.
 */
package com.alvetra.caponate

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvetra.caponate.kt.MainActivity
import com.alvetra.caponate.kt.manager.SectionManager
import com.caponate.functionscript.FunctionScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// The first start shows the app when its decoding on an IO thread ends.
fun Activity.decoded() {
    // The loop repeats because one idle pass can finish before the IO work has resumed the
    // coroutine on the main thread.
    while (findViewById<ViewGroup>(android.R.id.content)!!.childCount == 0) shadowOf(Looper.getMainLooper()).idle()
}

// The running app: MainActivity on the shipped app.dat.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() = compose.activity.decoded()

    private fun tap(label: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
    }

    private fun back() {
        // onBackPressed must run on the UI thread; the dispatcher reaches the BackHandler that
        // CaponateApp registers.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    @Test
    fun opensOnTheStartMenu() {
        for (label in listOf("Open info", "Open list menu", "Run function")) compose.onNodeWithText(label).assertIsDisplayed()
        assertEquals(0, SectionManager.currentSectionId.value)
    }

    @Test
    fun optionByNumberOpensTheInfoSectionWithItsTextImageAndLine() {
        tap("Open info")
        assertEquals(1, SectionManager.currentSectionId.value)
        compose.onNodeWithText("Welcome to Caponate – café ☕").assertIsDisplayed()
        val image = compose.onNodeWithContentDescription("logo").assertIsDisplayed().fetchSemanticsNode().boundsInWindow
        // the line lies right under the image
        val window = compose.activity.window
        val screen = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // PixelCopy reports back through a main-looper handler, so the idle call on the next line
        // lets the copy into screen complete before any pixel is read.
        PixelCopy.request(window, screen, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // The bottom-right pixel is taken as the background. A pixel on the image's bottom edge,
        // ten pixels in from the right, must differ from it, which shows that the line is drawn
        // there.
        val background = screen.getPixel(screen.width - 1, screen.height - 1)
        assertNotEquals(background, screen.getPixel(screen.width - 10, image.bottom.toInt()))
    }

    @Test
    fun optionByTitleAndElementActionsMoveThroughTheStack() {
        tap("Open list menu")
        assertEquals(2, SectionManager.currentSectionId.value)
        tap("Back to start")
        tap("Open info")
        tap("Back to the start")
        // opening a section already in the stack goes back to it
        assertEquals(listOf(SectionManager.sections[0]), SectionManager.sectionStack)
        compose.onNodeWithText("Open info").assertIsDisplayed()
    }

    @Test
    fun functionRunsItsStatements() {
        FunctionScript.setFunction("openInfo", arrayListOf(arrayOf("noop"), arrayOf("section", "\"List menu\""), arrayOf("section", "'1'")))
        tap("Run function")
        // noop leaves the stack alone. The two section statements then push List menu by title and
        // section 1 by quoted id on top of start, giving 0, 2, 1.
        assertEquals(listOf(0, 2, 1), SectionManager.sectionStack.map { it!!.sectionID })
        compose.onNodeWithText("Welcome to Caponate – café ☕").assertIsDisplayed()
    }

    @Test
    fun backReturnsAndFinishesAtTheStart() {
        tap("Open info")
        back()
        compose.onNodeWithText("Open info").assertIsDisplayed()
        // The first back leaves info for start without finishing; the second empties the stack and
        // finishes the activity.
        assertTrue(!compose.activity.isFinishing)
        back()
        assertTrue(SectionManager.sectionStack.isEmpty())
        assertTrue(compose.activity.isFinishing)
    }
}
