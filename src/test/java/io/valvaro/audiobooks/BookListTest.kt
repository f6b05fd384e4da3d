package io.valvaro.audiobooks

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.idle
import io.valvaro.audiobooks.TestApp.waitUntil
import io.valvaro.audiobooks.database.cursor.getRows
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.state.IntHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import uk.co.deanwild.flowtextview.FlowTextView
import java.io.File
import java.nio.file.Files

/** Starts MainActivity with fresh open counters, a refusing Disk API address, once the catalogue is merged. */
internal fun startLibrary(): MainActivity {
    IntHolder.categoryOpens = 0; IntHolder.bookOpens = 0
    System.setProperty("yandex.disk.api", "http://127.0.0.1:9")
    val a = TestApp.launch(MainActivity::class.java)
    assertTrue(waitUntil { a.categories.size == 3 && a.categories.all { c -> c.books.all { it.rowId > 0 } } })
    idle()
    return a
}

internal fun bookList(a: MainActivity): RecyclerView = a.listFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    .apply { measure(0, 0); layout(0, 0, 1000, 5000) }

internal fun rowNames(a: MainActivity) = bookList(a).let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() } }

internal fun clickRow(a: MainActivity, row: Int) = bookList(a).getChildAt(row).performClick()

internal fun drawerItem(a: MainActivity, item: Int) {
    a.findViewById<NavigationView>(ResourceIds.nav_view).menu.performIdentifierAction(item, 0); idle()
}

internal fun storedBooks(a: MainActivity) = a.database.queryAsync("SELECT rowid, * from books").blockingFirst().getRows(Book::class.java)

@RunWith(RobolectricTestRunner::class)
class BookListTest {

    @After
    fun tearDown() { System.clearProperty("yandex.disk.api"); System.clearProperty("firebase.storage.dir") }

    /** A row shows its cover from the storage bucket and the book's texts; a click opens the book. */
    @Test
    fun bookRowShowsCoverAndTextsAndOpensBook() {
        val bucket = Files.createTempDirectory("bucket").toFile()
        System.setProperty("firebase.storage.dir", bucket.path)
        File(bucket, "covers").mkdirs()
        File(bucket, "covers/shinel.png").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val a = startLibrary()
        clickRow(a, 0); idle()
        val row = bookList(a).getChildAt(0)
        assertEquals("Шинель", row.findViewById<TextView>(R.id.name).text)
        assertEquals("Николай Гоголь", row.findViewById<TextView>(R.id.author).text)
        assertEquals("Иван Петров", row.findViewById<TextView>(R.id.reader).text)
        assertEquals("01:10:00", row.findViewById<TextView>(R.id.duration).text)
        assertTrue(row.findViewById<FlowTextView>(R.id.description).text.startsWith("Повесть о бедном"))
        val image = row.findViewById<ImageView>(R.id.image)
        assertTrue(waitUntil { image.drawable is BitmapDrawable })
        // the second book's cover is not in the bucket
        assertNull(bookList(a).getChildAt(1).findViewById<ImageView>(R.id.image).drawable)
        row.performClick()
        assertTrue(waitUntil { (a.listFragment as? BookDetailFragment)?.book?.id == "101" })
    }

    /** Every third book open waits for a rewarded ad: shown at once when loaded, else loaded first behind a progress dialog, or not if it fails to load. */
    @Test
    fun everyThirdBookOpenGoesThroughRewardedAd() {
        val a = startLibrary()
        clickRow(a, 0); idle()
        val opened = (1..6).map { n ->
            // the third open comes before the list's ad has loaded
            if (n != 3) idle()
            clickRow(a, n % 2)
            a.supportFragmentManager.executePendingTransactions()
            val direct = a.listFragment is BookDetailFragment
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (n == 3) assertTrue(dialog!!.isShowing)
            idle()
            assertTrue(a.listFragment is BookDetailFragment)
            if (n == 3) assertFalse(dialog!!.isShowing)
            a.onBackPressed(); a.supportFragmentManager.executePendingTransactions()
            direct
        }
        assertEquals(listOf(true, true, false, true, true, false), opened)
        // an ad that fails to load, as the ad service reports it, still closes the dialog and opens the book
        val fragment = a.listFragment as BookListFragment
        fragment.showProgressDialog()
        fragment.clickedBook = a.categories[0].books[1]
        fragment.adShowListener.onRewardedAdFailedToLoad(3)
        a.supportFragmentManager.executePendingTransactions()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(a.categories[0].books[1].id, (a.listFragment as BookDetailFragment).book.id)
    }

    /** The heart flips, the flag is stored, and the drawer's Favourites lists the book. */
    @Test
    fun heartMarksFavouriteStoredAndListed() {
        val a = startLibrary()
        clickRow(a, 1); idle()
        val heart = bookList(a).getChildAt(1).findViewById<ImageView>(R.id.favourite)
        heart.performClick()
        assertEquals(R.drawable.ic_favorite_white_24dp, org.robolectric.Shadows.shadowOf(heart.drawable).createdFromResId)
        assertTrue(waitUntil { storedBooks(a).single { it.id == "202" }.favourite })
        drawerItem(a, R.id.nav_favourites)
        assertEquals(listOf("Конёк-Горбунок"), rowNames(a))
        bookList(a).getChildAt(0).findViewById<ImageView>(R.id.favourite).performClick()
        assertTrue(waitUntil { !storedBooks(a).single { it.id == "202" }.favourite })
    }
}
