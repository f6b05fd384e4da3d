/*
 * Drives the History, Downloads and search lists of a started library and checks what each shows
 * and what opening a row restores. The save helper writes a reading state into both the in-memory
 * book and its database row, so the lists have something to read. History order follows lastRead,
 * and Downloads follows the record files present in the external files folder. Clear history must
 * reset both copies of every book.
 */
package io.valvaro.audiobooks

import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.idle
import io.valvaro.audiobooks.TestApp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LibraryListsTest {

    @After
    fun tearDown() { System.clearProperty("yandex.disk.api") }

    /**
     * Returns the updated book. Here record is an index into its records, stored as that record's
     * id, and speed is a speed position, not a factor.
     */
    private fun save(a: MainActivity, id: String, record: Int, position: Int, speed: Int, lastRead: Long) =
        a.categories.flatMap { it.books }.single { it.id == id }.apply {
            this.record = records[record].id; playPosition = position; speedPosition = speed; this.lastRead = lastRead
            a.database.update(this)
        }

    /** History lists read books newest first with the catalogue's details; opening one resumes it. */
    @Test
    fun historyListsReadBooksNewestFirstAndResumesRecordPositionSpeed() {
        val a = startLibrary()
        // A lastRead of 1000 against 2000 below means 201 must come first in History.
        save(a, "102", 0, 0, 3, 1000)
        save(a, "201", 1, 5000, 5, 2000)
        drawerItem(a, R.id.nav_history)
        assertTrue(waitUntil { rowNames(a) == listOf("Сказка о рыбаке и рыбке", "Капитанская дочка") })
        assertTrue(waitUntil { a.playerFragment.binder != null })
        clickRow(a, 0)
        val binder = a.playerFragment.binder!!
        assertEquals("201-2", binder.book.current.id)
        assertEquals(5000, PlaybackPreferences(a).getRecordPosition(binder.book.current))
        // Speed position 5 resumes as 1.5x.
        assertEquals(1.5f, binder.speed, 0f)
    }

    /** Downloads lists books with a record file on disk; opening one lists only those records. */
    @Test
    fun downloadsListBooksWithRecordFilesAndOpenOnlyThoseRecords() {
        val a = startLibrary()
        // Only the second record of this book has a file, so the detail opened from Downloads must
        // list just that one.
        TestApp.wav(File(a.getExternalFilesDir(null), "konek_02.mp3"), 1)
        drawerItem(a, R.id.nav_downloads)
        assertEquals(listOf("Конёк-Горбунок"), rowNames(a))
        clickRow(a, 0); idle()
        assertEquals(listOf("konek_02.mp3"), (a.listFragment as BookDetailFragment).book.records.map { it.filename })
    }

    /** The toolbar search filters all books as the text changes; collapsing goes back. */
    @Test
    fun searchFiltersAllBooksAsTextChangesAndCollapseGoesBack() {
        val a = startLibrary()
        val item = a.findViewById<Toolbar>(ResourceIds.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView(); idle()
        val search = item.actionView as SearchView
        // The trailing space in the query still leaves both books.
        search.setQuery("Беляев ", false)
        assertEquals(listOf("Человек-амфибия", "Голова профессора Доуэля"), rowNames(a))
        // An upper-case query finds the book through a lower-case record file name.
        search.setQuery("KONEK_03", false)
        assertEquals(listOf("Конёк-Горбунок"), rowNames(a))
        item.collapseActionView(); idle()
        assertTrue(a.listFragment is CategoryListFragment)
    }

    /** Clearing history resets every book in the database and in memory and empties History. */
    @Test
    fun clearHistoryResetsEveryBookStoredAndInMemory() {
        val a = startLibrary()
        // Every book gets a non-default state (record index 1, position 700, speed position 6,
        // lastRead 99), so the reset of each field can be seen.
        a.categories.flatMap { it.books }.forEach { save(a, it.id, 1, 700, 6, 99) }
        drawerItem(a, R.id.nav_history)
        assertTrue(waitUntil { rowNames(a).size == 6 })
        a.findViewById<Toolbar>(ResourceIds.toolbar).menu.performIdentifierAction(R.id.action_clear_history, 0)
        // These are the values of a never-read book: no record, position 0, speed position 3,
        // lastRead 0.
        val reset = { b: io.valvaro.audiobooks.models.Book -> b.record == null && b.playPosition == 0 && b.speedPosition == 3 && b.lastRead == 0L }
        assertTrue(waitUntil { storedBooks(a).all(reset) && a.categories.flatMap { it.books }.all(reset) })
        assertEquals(emptyList<String>(), rowNames(a))
    }
}
