package io.valvaro.audiobooks

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun rows(activity: MainActivity): List<String> {
        val list = activity.listFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.name)).text.toString() }
    }

    /** The database comes from the assets, the token is stored, the categories of data.txt show. */
    @Test
    fun mainActivityOpensDatabaseAndShowsCategories() {
        val activity = launch(MainActivity::class.java)
        assertTrue(TestApp.app.getDatabasePath("audiobooks.db").exists())
        assertEquals("test-token", activity.preferences["token"])
        assertNotNull(activity.playerFragment)
        assertTrue(TestApp.waitUntil { activity.categories.size == 3 })
        assertEquals(listOf("Русская классика", "Сказки", "Фантастика"), rows(activity))
        // processBooks stored a row for every book of the catalogue
        assertTrue(activity.categories.flatMap { it.books }.all { it.rowId > 0 })
    }

    /** The saved category and book are opened again on the next start. */
    @Test
    fun demoActivityReopensSavedCategoryAndBook() {
        PlaybackPreferences(TestApp.app).apply { putValue("category", "2"); putValue("book", "201") }
        val activity = launch(DemoActivity::class.java)
        assertTrue(TestApp.waitUntil { activity.listFragment is BookDetailFragment })
        assertEquals("201", (activity.listFragment as BookDetailFragment).book.id)
    }
}
