/*
 * Exercises playback through MainActivity's player fragment and the PlayerService binder it holds.
 * Records are written as short mu-law WAV files that Robolectric plays on its fake clock. Tests
 * move device time with run and until, and sleep briefly in real time so the player's own threads
 * keep up. Each test drives the binder, the media session controls or the screen widgets, then
 * checks playback state, the notification, saved progress in the database and the screen. tearDown
 * undoes shared changes: the disk server, the system property pointing at it and the default time
 * zone.
 */
package io.valvaro.audiobooks

import android.app.Notification
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import com.yandex.disk.DiskApiStandIn
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.models.Book
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private var server: DiskApiStandIn? = null
    /**
     * Captured when the test instance is created, so tearDown can restore the zone a test
     * replaces.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("yandex.disk.api")
        TimeZone.setDefault(zone)
    }

    /** A mu-law WAV: Robolectric has no decoder for it, so the player runs on the (fake) clock like a device. */
    private fun record(folder: File, name: String, seconds: Int = 600) = File(folder, name).also { file ->
        file.parentFile.mkdirs()
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le(v: Int, n: Int) = repeat(n) { out.write(v shr (8 * it) and 0xff) }
            // This is the standard little-endian RIFF/WAVE layout. The RIFF size is 36 header
            // bytes plus the data, so 600 s gives 4,800,000 data bytes and a RIFF size of
            // 4,800,036.
            out.writeBytes("RIFF"); le(36 + 8000 * seconds, 4); out.writeBytes("WAVEfmt "); le(16, 4)
            // The fields are format code 7 (mu-law), one channel, 8000 samples a second, 8000
            // bytes a second, one-byte blocks and 8 bits a sample. That is one byte per sample, so
            // the data length is 8000 times the seconds.
            le(7, 2); le(1, 2); le(8000, 4); le(8000, 4); le(1, 2); le(8, 2)
            out.writeBytes("data"); le(8000 * seconds, 4); out.write(ByteArray(8000 * seconds) { 0x7f })
        }
    }

    private val files get() = TestApp.app.getExternalFilesDir(null)!!

    /** Runs the main looper for [millis] of device time, letting the player's threads follow. */
    private fun run(millis: Long, step: Long = 100) = repeat((millis / step).toInt()) {
        // The short real sleep lets threads outside the main looper catch up with the advanced
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); Thread.sleep(5)
    }

    private fun until(done: () -> Boolean): Boolean {
        // Gives up after at most 300 rounds, about 30 s of device time, and returns the last
        // result.
        repeat(300) { if (done()) return true; run(100); Thread.sleep(10) }
        return done()
    }

    /** Waits until the player is ready again after a change, then lets the screen's progress ticks show it. */
    private fun settle(binder: PlayerService.PlayerBinder) {
        run(300); Thread.sleep(100)
        assertTrue(until { binder.isReady }); run(400)
    }

    private fun start(savedBook: Boolean): MainActivity {
        // Saving category 1 and book 101 makes the app reopen that book's detail list on launch.
        if (savedBook) PlaybackPreferences(TestApp.app).apply { putValue("category", "1"); putValue("book", "101") }
        return TestApp.launch(MainActivity::class.java)
    }

    private fun MainActivity.text(id: Int) = playerFragment.requireView().findViewById<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) = playerFragment.requireView().findViewById<View>(id).performClick()
    private val MainActivity.binder get() = playerFragment.binder!!
    private val MainActivity.shinel: Book get() = categories[0].books.first { it.id == "101" }

    /** A downloaded record plays through the service; at its end the next one follows. */
    @Test
    fun servicePlaysRecordsWithSessionNotificationFocusNoisyPauseAndSavesProgress() {
        // The first record lasts 3 s, so playback reaches the second (position 1) within the wait;
        // the second lasts the default 600 s.
        record(files, "shinel_01.mp3", 3); record(files, "shinel_02.mp3")
        val activity = start(false)
        val binder = activity.binder
        binder.playBook(activity.shinel, null)
        assertTrue(until { binder.isReady && binder.book.recordPosition == 1 })
        val service = binder.service
        assertEquals(STATE_PLAYING, binder.playbackState.state)
        assertEquals("shinel_02.mp3", binder.metadata.description.title)
        val note = shadowOf(service).lastForegroundNotification
        assertEquals("shinel_02.mp3", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertNotNull(shadowOf(service.audioManager).lastAudioFocusRequest)
        val controls = service.mediaSession.controller.transportControls
        // Seeking to 300 s and running 1 s of device time should leave the position between 300000
        // and 302000 ms, which allows for playback during that time.
        controls.seekTo(300000); run(1000)
        assertTrue(binder.position in 300000..302000)
        binder.setSpeed(1.5f)
        // This broadcast signals that audio is becoming noisy, and the player must pause, not
        // stop.
        TestApp.app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)); run(300)
        assertFalse(binder.isPlaying)
        assertEquals(STATE_PAUSED, binder.playbackState.state)
        controls.stop(); run(300)
        assertEquals(STATE_STOPPED, binder.playbackState.state)
        // Reads book 101 back from the database, rowid included, so the stored progress is checked
        // and not the in-memory book.
        val stored = {
            activity.database.queryAsync("SELECT rowid, * FROM books").blockingFirst().use { rows ->
                generateSequence { if (rows.moveToNext()) Book().apply { parseCursor(rows) } else null }.first { it.id == "101" }
            }
        }
        // The stored position may arrive after stop returns, so the test waits for it before
        // reading the row.
        assertTrue(until { stored().playPosition >= 300000 })
        val row = stored()
        assertEquals("101-2", row.record)
        assertTrue(row.playPosition in 300000..302000)
        // A speed of 1.5x is stored as speed position 5.
        assertEquals(5, row.speedPosition)
        assertTrue(row.lastRead > 0)
    }

    /** The player screen's controls act on the service and show its state; records wrap around. */
    @Test
    fun playerScreenControlsPlaybackAndWrapsRecords() {
        // With UTC, a 300 s duration formats as 00:05:00 whatever the machine's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")) // the time labels must not depend on the device's zone
        record(files, "shinel_01.mp3"); record(files, "shinel_02.mp3", 300)
        val activity = start(true)
        val list = activity.listFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        // Row 1 of the opened book's record list is shinel_02, the 300 s record, and the click
        // starts it.
        list.getChildAt(1).findViewById<View>(R.id.name).performClick()
        val binder = activity.binder
        // Waiting for at least 2 s of position shows playback has really started before the labels
        // are read.
        assertTrue(until { binder.isReady && binder.duration == 300000 && binder.position >= 2000 })
        assertEquals("shinel_02.mp3", activity.text(R.id.current_track))
        assertEquals("00:05:00", activity.text(R.id.fullTime))
        assertTrue(activity.text(R.id.currentTime).startsWith("00:00:0"))
        activity.click(R.id.play_pause_toggle); run(300)
        assertFalse(binder.isPlaying)
        activity.click(R.id.play_pause_toggle); settle(binder)
        assertTrue(binder.isPlaying)
        var at = binder.position
        activity.click(R.id.forward_button)
        // Forward jumps 60 s, and the extra 500 ms allows for playback between the click and the
        // read.
        assertTrue(binder.position - at in 60000..60500)
        settle(binder)
        at = binder.position
        activity.click(R.id.rewind_button)
        assertTrue(at - binder.position in 60000..60500)
        settle(binder)
        val bar = activity.playerFragment.requireView().findViewById<SeekBar>(R.id.seek_bar)
        assertEquals(300000, bar.max)
        // Simulates a user drag: start tracking, set the progress to 200 s, then stop tracking.
        shadowOf(bar).onSeekBarChangeListener.apply { onStartTrackingTouch(bar); bar.progress = 200000; onStopTrackingTouch(bar) }
        assertTrue(binder.position in 200000..200500)
        settle(binder)
        val picker = activity.playerFragment.requireView().findViewById<NumberPicker>(R.id.number_picker)
        picker.smoothScroll(true, 2) // 1.0x -> 1.5x, as a fling settles
        // Each round advances time and lets the picker step its scroller until it settles on the
        // new value.
        repeat(50) { run(100); picker.computeScroll() }
        assertEquals(1.5f, binder.getSpeed())
        // next from the last record goes to the first, previous from the first to the last
        activity.click(R.id.next_button); run(300)
        assertEquals(0, binder.book.recordPosition)
        assertEquals("shinel_01.mp3", activity.text(R.id.current_track))
        activity.click(R.id.previous_button); run(300)
        assertEquals(1, binder.book.recordPosition)
        assertEquals("shinel_02.mp3", activity.text(R.id.current_track))
    }

    /** Leaving the app and coming back, twice: the player screen binds the service again each time. */
    @Test
    fun playerScreenBindsAgainWhenTheAppComesBack() {
        val activity = start(false)
        repeat(2) {
            // Stopping the activity unbinds, so the binder must stay null until restart and resume
            // bind it again.
            TestApp.controller.pause().stop()
            assertNull(activity.playerFragment.binder)
            TestApp.controller.restart().resume()
            assertTrue(until { activity.playerFragment.binder != null })
        }
    }

    /** Session commands with no book loaded do nothing; a play whose audio focus was refused asks for it again. */
    @Test
    fun sessionCommandsWithoutBookAndRefusedFocus() {
        record(files, "shinel_01.mp3"); record(files, "shinel_02.mp3")
        val activity = start(false)
        val binder = activity.binder
        val controls = binder.service.mediaSession.controller.transportControls
        // With no book loaded, these commands must leave the binder without a book instead of
        // failing.
        controls.skipToNext(); controls.skipToPrevious(); controls.play(); run(300)
        assertNull(binder.book)
        val audio = shadowOf(binder.service.audioManager)
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        binder.playBook(activity.shinel, null); run(1000)
        assertFalse(binder.isPlaying)
        // Kept to show that the later play makes a fresh focus request and does not reuse this
        // refused one.
        val refused = audio.lastAudioFocusRequest
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        controls.play()
        assertTrue(until { binder.isPlaying })
        assertTrue(audio.lastAudioFocusRequest !== refused)
        controls.stop(); run(300) // the player would go on in the next test
    }

    /** Sleep timer: stops playback and closes the screen after the chosen minutes; a second tap cancels it. */
    @Test
    fun sleepTimerStopsPlaybackAfterChosenMinutes() {
        record(files, "shinel_01.mp3"); record(files, "shinel_02.mp3")
        val activity = start(true)
        val binder = activity.binder
        assertTrue(until { binder.isReady })
        activity.playerFragment.requireView().findViewById<NumberPicker>(R.id.number_picker_sleep).value = 1 // 30 minutes
        // The first tap starts the timer and the second, right after it, cancels it, so playback
        // still runs 31 minutes later.
        activity.click(R.id.button_turn_on)
        activity.click(R.id.button_turn_on)
        run(31 * 60000L, 5000)
        assertTrue(binder.isPlaying)
        // A third tap starts the timer again from now: playback is still running at 29 minutes,
        // then stopped with the activity finishing by 31.
        activity.click(R.id.button_turn_on)
        run(29 * 60000L, 5000)
        assertTrue(binder.isPlaying)
        run(2 * 60000L, 5000)
        assertEquals(STATE_STOPPED, binder.playbackState.state)
        assertTrue(activity.isFinishing)
    }

    /** A record not downloaded plays from its Yandex Disk link; a missing one shows the snackbar. */
    @Test
    fun recordIsPlayedFromDiskLinkAndMissingRecordShowsSnackbar() {
        val disk = File(TestApp.app.cacheDir, "disk")
        // Only the first record exists on the disk served below, so moving to the next record must
        // fail to find the second.
        record(disk, "classics/shinel/shinel_01.mp3")
        server = DiskApiStandIn(disk, "test-token", 0).apply { start() }
        System.setProperty("yandex.disk.api", server!!.baseUrl)
        val activity = start(false)
        val binder = activity.binder
        binder.playBook(activity.shinel, null)
        assertTrue(until { binder.isReady && binder.isPlaying })
        // With no local file, the current record's link points at the disk server's base URL.
        assertTrue(binder.book.current.link.startsWith(server!!.baseUrl))
        activity.click(R.id.next_button)
        val snackbar = { activity.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text) }
        assertTrue(until { snackbar() != null })
        assertEquals("Аудиофайл не найден", snackbar().text.toString())
        // The failure leaves the session stopped, not paused.
        assertEquals(STATE_STOPPED, binder.playbackState.state)
    }
}
