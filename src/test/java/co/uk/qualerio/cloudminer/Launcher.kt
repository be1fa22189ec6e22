/*
 * Launches MainActivity under Robolectric on a 360 by 640 dp xxhdpi screen and waits for the home
 * screen. It then prints every visible non-empty text of the window and of any showing dialog, and
 * draws both into one PNG.
 */
package co.uk.qualerio.cloudminer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.uk.qualerio.cloudminer.activity.MainActivity
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Does the host's part and no more: launches MainActivity, lets the main looper run until the home
 * screen shows, prints the texts on the screen and writes target/home.png.
 * Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class Launcher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Up to 50 steps of 100 ms, five seconds of looper time; once HomeFragment has a view,
        // each remaining step returns before idling.
        repeat(50) {
            if (activity.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null }) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
        // One more second lets data that arrives after the view is created reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

        val screen = activity.window.decorView
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        listOfNotNull(screen, dialog).forEach { printTexts(it) }

        // At xxhdpi, three pixels per dp, the window is about 1080 by 1920 pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.let {
            // Centres the dialog: a 900 px wide dialog on a 1080 px screen is shifted right by 90.
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/home.png")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
