/*
 * Robolectric tests for the screens the app shows around its main list. One shows that without
 * Play services MainActivity finishes and hands over to GMSActivity. One shows that lowering the
 * installed versionCode brings UpdateActivity. One shows that the content overview lists a saved
 * book's records without starting playback. Each test launches through TestApp, which resets media
 * routing and Glide first. The helpers read started intents from the activity's shadow.
 */
package io.valvaro.audiobooks

import android.app.Activity
import android.view.View
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.app
import io.valvaro.audiobooks.TestApp.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Drains the activity's started-intent queue: nextStartedActivity removes each intent it
     * returns and gives null once the queue is empty, which ends the sequence, so a later call
     * sees only newer starts.
     */
    private fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    private fun storeLink(activity: Activity): String? {
        activity.findViewById<View>(R.id.update).performClick()
        // Expects the click to have started an activity; if none was started, nextStartedActivity
        // is null and dataString throws.
        return shadowOf(activity).nextStartedActivity.dataString
    }

    /** Without Play services MainActivity hands over to GMSActivity, whose button opens their page. */
    @Test
    fun missingPlayServicesShowGmsScreenThatOpensStore() {
        val main = launch(MainActivity::class.java, playServices = false)
        assertTrue(main.isFinishing)
        assertEquals(listOf(GMSActivity::class.java.name), started(main))
        val gms = launch(GMSActivity::class.java, playServices = false)
        assertEquals("market://details?id=com.google.android.gms", storeLink(gms))
    }

    /** UpdateActivity shows only for a newer config version; its button opens the app's page. */
    @Test
    fun newerConfigVersionShowsUpdateScreenThatOpensStore() {
        // This first launch uses the real versionCode, so the next assertion shows that only the
        // lowered code brings the update screen.
        assertFalse(UpdateActivity::class.java.name in started(launch(MainActivity::class.java)))
        // With versionCode 0, any positive version in the config counts as newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        assertTrue(UpdateActivity::class.java.name in started(launch(MainActivity::class.java)))
        assertEquals("market://details?id=io.valvaro.audiobaza4", storeLink(launch(UpdateActivity::class.java)))
    }

    /** The saved book's records are listed; neither they nor a book click start anything. */
    @Test
    fun contentOverviewListsRecordsWithoutPlaybackAndIgnoresBookClicks() {
        // Preselects category 2 and book 201 before launch, so the activity opens that book's
        // detail list.
        PlaybackPreferences(app).apply { putValue("category", "2"); putValue("book", "201") }
        val activity = launch(ContentOverviewActivity::class.java)
        // Waits for both the detail fragment and the player binder, because the assertions below
        // dereference the binder.
        assertTrue(TestApp.waitUntil { activity.listFragment is BookDetailFragment && activity.playerFragment.binder != null })
        val records = rowsOf(activity).map { it.findViewById<TextView>(R.id.name) }
        assertEquals(listOf("rybka_01.mp3", "rybka_02.mp3"), records.map { it.text.toString() })
        records[1].performClick()
        TestApp.idle()
        assertNull(activity.playerFragment.binder!!.book)
        assertFalse("book_201_last_record" in activity.preferences)
        // Going back returns to the book list; clicking its first row must leave BookListFragment
        // in place.
        activity.onBackPressed()
        settle(activity)
        rowsOf(activity)[0].performClick()
        settle(activity)
        assertTrue(activity.listFragment is BookListFragment)
    }
}
