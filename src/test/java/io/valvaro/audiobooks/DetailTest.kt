package io.valvaro.audiobooks

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.yandex.disk.DiskApiStandIn
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.app
import io.valvaro.audiobooks.TestApp.waitUntil
import io.valvaro.audiobooks.models.Book
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

private const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"

/** A book's records, downloading one from the Yandex Disk stand-in, deleting one. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {

    @get:Rule val tmp = TemporaryFolder()
    private val servers = ArrayList<DiskApiStandIn>()
    private var activity: MainActivity? = null
    private val downloaded get() = File(app.getExternalFilesDir(null), "rybka_01.mp3")
    private val dm get() = app.getSystemService(DownloadManager::class.java)

    /** Serves [files] of book 201 to the holder of [token] and points the app at it. */
    private fun disk(token: String, vararg files: String) {
        val folder = tmp.newFolder()
        files.forEach { TestApp.wav(File(folder, "tales/rybka/$it"), 1) }
        servers += DiskApiStandIn(folder, token, 0).also { it.start() }
        System.setProperty("yandex.disk.api", servers.last().baseUrl)
    }

    @After
    fun stop() {
        // the player would go on in the next test (ending its record, skipping to the next)
        activity?.playerFragment?.binder?.service?.stop()
        TestApp.idle(300)
        servers.forEach { it.stop() }
        System.clearProperty("yandex.disk.api")
    }

    /** Starts the app with book 201 ("Сказка о рыбаке и рыбке") saved, which reopens its detail. */
    private fun openBook(): Pair<MainActivity, BookDetailFragment> {
        PlaybackPreferences(app).apply { putValue("category", "2"); putValue("book", "201") }
        val activity = TestApp.launch(MainActivity::class.java).also { this.activity = it }
        assertTrue(waitUntil { activity.listFragment is BookDetailFragment })
        return activity to activity.listFragment as BookDetailFragment
    }

    /** With storage permission granted, opens the book and taps the first record's download. */
    private fun tapDownloadWithPermission(token: String, vararg files: String): BookDetailFragment {
        disk(token, *files)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, fragment) = openBook()
        row(fragment, 0).findViewById<View>(R.id.download).performClick()
        return fragment
    }

    private fun row(fragment: BookDetailFragment, i: Int): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return list.getChildAt(i)
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.color() = (background as ColorDrawable).color
    private fun lastRequestCode(activity: MainActivity) = shadowOf(activity).lastRequestedPermission.requestCode and 0xffff

    /** Answers the app's open permission request as the device's permission screen does. */
    private fun answerPermission(activity: MainActivity, grant: Boolean): List<String> {
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        val names = asked.getStringArrayExtra(NAMES)!!
        if (grant) shadowOf(app).grantPermissions(*names)
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (grant) 0 else -1 }))
        return names.toList()
    }

    /** The download poller posts to the main looper without pause, so idle() would not return: run one task at a time. */
    private fun stepUntil(done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        return done()
    }

    /** The downloaded record is marked, the saved one highlighted; a tap plays it and saves it. */
    @Test
    fun bookDetailMarksDownloadedHighlightsSavedAndPlaysTappedRecord() {
        disk("test-token", "rybka_02.mp3")
        TestApp.wav(downloaded, 1)
        PlaybackPreferences(app).apply { putValue("record", "201-2"); putValue("book_201_last_record", "201-2") }
        val (activity, fragment) = openBook()
        val selected = ContextCompat.getColor(app, R.color.selectedColor)
        assertEquals(listOf("rybka_01.mp3", "rybka_02.mp3"),
                (0..1).map { row(fragment, it).findViewById<TextView>(R.id.name).text.toString() })
        assertTrue(row(fragment, 0).shown(R.id.delete) && !row(fragment, 0).shown(R.id.download))
        assertTrue(row(fragment, 1).shown(R.id.download) && !row(fragment, 1).shown(R.id.delete))
        assertEquals(selected, row(fragment, 1).color())
        assertTrue(selected != row(fragment, 0).color())

        row(fragment, 0).findViewById<View>(R.id.name).performClick()
        val binder = activity.playerFragment.binder!!
        assertTrue(waitUntil { binder.book.current.link == Uri.fromFile(downloaded).toString() && binder.isPlaying })
        assertEquals("201-1", PlaybackPreferences(app)["book_201_last_record"])
        assertEquals(selected, row(fragment, 0).color())
        // the book argument is serialized when the system keeps the screen's state
        val kept = Parcel.obtain().run { writeBundle(fragment.arguments); setDataPosition(0); readBundle(javaClass.classLoader)!! }
        assertEquals(fragment.book.rowId, (kept.getSerializable("book") as Book).rowId)
    }

    /** Delete removes the record's file and the row offers the download again. */
    @Test
    fun deleteRemovesDownloadedRecordFile() {
        disk("test-token", "rybka_01.mp3")
        TestApp.wav(downloaded, 1)
        val (_, fragment) = openBook()
        row(fragment, 0).findViewById<View>(R.id.delete).performClick()
        assertFalse(downloaded.exists())
        assertEquals("Удалено", ShadowToast.getTextOfLatestToast())
        assertTrue(row(fragment, 0).shown(R.id.download) && !row(fragment, 0).shown(R.id.delete))
    }

    /** Permission asked, the tapped record's link resolved with the token, ad shown, file enqueued into the external files folder. */
    @Test
    fun downloadAsksPermissionResolvesLinkShowsAdAndEnqueues() {
        disk("test-token", "rybka_02.mp3")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val (activity, fragment) = openBook()
        answerPermission(activity, false) // asked on opening, refused
        row(fragment, 1).findViewById<View>(R.id.download).performClick() // not the book's current record
        assertTrue(waitUntil { lastRequestCode(activity) == 54654 })
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), answerPermission(activity, true))
        // the stand-in ad rewards on the main looper, which starts the download and its poller
        assertTrue(stepUntil { shadowOf(dm).requestCount == 1 })
        val cursor = dm.query(DownloadManager.Query()).apply { moveToFirst() }
        val request = shadowOf(dm).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))
        synchronized(ShadowDownloadManager::class.java) {
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL)
            shadowOf(request).setBytesSoFar(1); shadowOf(request).setTotalSize(1)
        }
        assertEquals(servers[0].baseUrl + "/files/tales/rybka/rybka_02.mp3", shadowOf(request).uri.toString())
        assertEquals(Uri.fromFile(File(app.getExternalFilesDir(null), "rybka_02.mp3")), shadowOf(request).destination)
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(File(Environment.getExternalStorageDirectory(), "Relax").isDirectory)
        TestApp.idle(200) // returns only once the poller has seen the success and stopped
    }

    /** A failed download ends the poller and closes its dialog; one removed outside the app, after the screen turned, ends it too. */
    @Test
    fun failedOrRemovedDownloadEndsPollingAndClosesDialog() {
        val crashes = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val fragment = tapDownloadWithPermission("test-token", "rybka_01.mp3")
            assertTrue(stepUntil { shadowOf(dm).requestCount == 1 })
            val failed = dm.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
            synchronized(ShadowDownloadManager::class.java) { shadowOf(shadowOf(dm).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED) }
            assertTrue(stepUntil { !ShadowDialog.getLatestDialog().isShowing })
            row(fragment, 0).findViewById<View>(R.id.download).performClick()
            assertTrue(stepUntil { shadowOf(dm).requestCount == 2 })
            activity = TestApp.controller.recreate().get() as MainActivity // the screen turns while the download runs
            dm.remove(dm.query(DownloadManager.Query()).use { generateSequence { if (it.moveToNext()) it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) else null }.max() })
            TestApp.idle(200)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }

    /** Cancel in the progress dialog removes the download and refreshes the list. */
    @Test
    fun cancelDownloadRemovesItAndRefreshesList() {
        val fragment = tapDownloadWithPermission("test-token", "rybka_01.mp3")
        assertTrue(stepUntil { shadowOf(dm).requestCount == 1 })
        var refreshed = false
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!
                .registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { refreshed = true }
                })
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        TestApp.idle(200)
        assertEquals(0, shadowOf(dm).requestCount)
        assertTrue(refreshed && !dialog.isShowing)
        assertTrue(row(fragment, 0).shown(R.id.download))
    }

    /** Link resolution: a wrong token and a missing file both show "Аудиофайл не найден" and start nothing. */
    @Test
    fun linkFailuresShowAudioNotFound() {
        val fragment = tapDownloadWithPermission("wrong-token", "rybka_01.mp3")
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Аудиофайл не найден" })
        assertTrue(row(fragment, 0).shown(R.id.download))

        ShadowToast.reset()
        disk("test-token") // right token, but the record's file is not on the disk
        row(fragment, 0).findViewById<View>(R.id.download).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Аудиофайл не найден" })
        assertEquals(0, shadowOf(dm).requestCount)
    }
}
