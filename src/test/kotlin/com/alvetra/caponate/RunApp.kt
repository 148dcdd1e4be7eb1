/*
 * Starts MainActivity under Robolectric through a Compose rule, replays taps named in the
 * caponate.taps property, and after the start and after each step prints the semantics tree and
 * saves a PNG of the window. RunApp.main runs AppLauncher with JUnitCore, prints any failure
 * traces and exits with 0 or 1.
 */
package com.alvetra.caponate

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.alvetra.caponate.kt.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app with Robolectric standing in for Android: `mvn -q -Prun-app process-test-classes -Dtaps="Open info,back"`.
 * Prints the screen (its semantics tree) and writes a picture of it, then after each label tapped or "back".
 * The class name doesn't match surefire's includes, so `mvn test` doesn't run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * The rule creates MainActivity before launch() runs and exposes it as compose.activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // Split on commas, trimmed, with empty entries dropped, so an unset property gives no
        // steps and only the start is shown.
        val steps = System.getProperty("caponate.taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        // Called before the first picture so that the screen shows the decoded sections.
        compose.activity.decoded()
        show(0, "start")
        steps.forEachIndexed { i, step ->
            if (step == "back") compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            else compose.onNodeWithText(step).performClick()
            // Waits for recomposition and queued work to finish, so the check and the print see
            // the screen after the step.
            compose.waitForIdle()
            // A finished activity has nothing left to capture, so the launch stops here.
            if (compose.activity.isFinishing) {
                println("== after '$step': the activity finished")
                return
            }
            // The start is picture 0, so step i is saved as i + 1.
            show(i + 1, "after '$step'")
        }
    }

    private fun show(step: Int, title: String) {
        println("== $title")
        println(compose.onRoot().printToString())
        val window = compose.activity.window
        // The bitmap is exactly the size of the decor view, which PixelCopy fills.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The copy completes on the main looper, and its result listener is empty.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        // Running the main looper's pending tasks lets the copy finish before the bitmap is
        // compressed.
        shadowOf(Looper.getMainLooper()).idle()
        // Relative to the working directory, and then made absolute so the printed path can be
        // opened directly.
        val out = File("target/screen-$step.png").absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: $out")
    }
}

object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppLauncher::class.java)
        result.failures.forEach { println(it.trace) }
        // A non-zero exit status tells the calling build that the launch failed.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
