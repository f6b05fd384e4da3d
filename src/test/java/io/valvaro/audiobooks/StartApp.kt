/*
 * Runs one activity as a manual preview rather than as a check. The Play services package is
 * installed unless GMSActivity is asked for, so the stub availability check passes. The runner
 * then lets background threads work for about two seconds of wall time. If the activity started
 * another one, as MainActivity does when it hands over, the runner builds that activity and shows
 * it instead. The visible texts are printed depth-first, and the decor view is drawn into an ARGB
 * bitmap.
 */
package io.valvaro.audiobooks

import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): `mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dactivity=GMSActivity]` starts an activity of the manifest (MainActivity by default), prints the
 * texts on its screen and saves the window as target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @Test
    fun start() {
        val name = System.getProperty("activity") ?: "MainActivity"
        if (name != "GMSActivity") {
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        }
        // The name is resolved in package io.valvaro.audiobooks; an unknown name throws
        // ClassNotFoundException.
        val activity = Robolectric.buildActivity(Class.forName("io.valvaro.audiobooks.$name") as Class<out Activity>).setup().get()
        // Twenty rounds of idling and a 100 ms sleep give io threads about 2 s to post their
        // results back to the main looper.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Only the first intent in the started-activity queue is followed, and it is passed to the
        // new activity; when nothing was started, the launched activity's own window is used.
        val window = (RuntimeEnvironment.getApplication().let { shadowOf(it).nextStartedActivity }
            ?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<out Activity>, it).setup().get() }
            ?: activity).window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen of ${name}:")
        printTexts(window)
        // Uses the size the decor view got from its last layout, which follows the screen
        // qualifiers on the class.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument 100 has no effect.
        File("target/screen.png").also { FileOutputStream(it).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) } }
        println("Saved " + File("target/screen.png").absolutePath)
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside gone or
        // invisible containers are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
