package io.valvaro.audiobooks

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import com.bumptech.glide.Glide
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/** Starts the app's activities as a device does and runs the main looper while background work ends. */
object TestApp {

    val app get() = RuntimeEnvironment.getApplication()

    /** The last launched activity's lifecycle, to leave the app and come back. */
    lateinit var controller: ActivityController<*>

    fun <T : Activity> launch(type: Class<T>, playServices: Boolean = true): T {
        if (playServices) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        }
        // Each test is a new process for the app: Glide starts again with the test's settings.
        Glide.tearDown()
        RoutedMediaSession.Session.resetRouting()
        val activity = Robolectric.buildActivity(type).setup().also { controller = it }.get()
        idle()
        return activity
    }

    /** Runs the main looper for [millis] of wall time, so that io threads can hand their results back. */
    fun idle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Runs the main looper until [done] holds, for 10 s at most; returns whether it holds. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) idle(50)
        return done()
    }

    /** Writes [seconds] of a 16-bit mono 8 kHz tone as a WAV file. */
    fun wav(file: File, seconds: Int): File {
        val samples = 8000 * seconds
        file.parentFile?.mkdirs()
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le(v: Int, bytes: Int) = repeat(bytes) { out.write(v shr (8 * it) and 0xff) }
            out.writeBytes("RIFF"); le(36 + samples * 2, 4); out.writeBytes("WAVEfmt ")
            le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(16000, 4); le(2, 2); le(16, 2)
            out.writeBytes("data"); le(samples * 2, 4)
            for (i in 0 until samples) le((Math.sin(i * 0.3) * 8000).toInt(), 2)
        }
        return file
    }
}
