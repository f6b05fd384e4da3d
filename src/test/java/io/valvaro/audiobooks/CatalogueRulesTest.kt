/*
 * Checks two catalogue rules against the library from startLibrary and the data.txt resource. The
 * first is how processBooks merges the catalogue with rows already in the database. The second is
 * which fields Book.matches searches.
 */
package io.valvaro.audiobooks

import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.util.JsonResourceReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogueRulesTest {

    /**
     * Clears the disk address property so a value set during the test does not carry into later
     * tests.
     */
    @After
    fun tearDown() { System.clearProperty("yandex.disk.api") }

    /** processBooks: stored rows keep row id and favourite, a book without a row gets a new one, no row is lost. */
    @Test
    fun processBooksKeepsStoredRowsAndAddsMissingOnes() {
        val a = startLibrary()
        val before = storedBooks(a)
        assertEquals(6, before.size)
        // Favourite is set only in the stored row, so finding it on the in-memory book afterwards
        // proves processBooks reads it back.
        a.database.update(before.single { it.id == "201" }.apply { favourite = true })
        a.database.delete(before.single { it.id == "302" })
        // This row's book is not in the catalogue, and it must survive processing with its row id
        // unchanged.
        val foreign = Book().apply { id = "999"; category = "9" }
        foreign.rowId = a.database.insert(foreign)
        a.processBooks(storedBooks(a))
        val books = a.categories.flatMap { it.books }.associateBy { it.id }
        before.filter { it.id != "302" }.forEach { assertEquals(it.rowId, books[it.id]!!.rowId) }
        assertTrue(books["201"]!!.favourite)
        assertFalse(books["101"]!!.favourite)
        val after = storedBooks(a)
        // There are seven rows: the five kept, the one re-created for 302 and the foreign 999.
        assertEquals(7, after.size)
        assertEquals(foreign.rowId, after.single { it.id == "999" }.rowId)
        assertEquals(books["302"]!!.rowId, after.single { it.id == "302" }.rowId)
    }

    /** Book.matches looks in name, author, description, reader and record file names, ignoring case of the fields. */
    @Test
    fun matchesLooksInEveryTextFieldAndRecordFileNames() {
        val book = JsonResourceReader(TestApp.app.resources, "data.txt").parse().categories!![0].books!![0]
        listOf("шинель", "гоголь", "чиновнике", "иван петров", "shinel_02").forEach { assertTrue(it, book.matches(it)) }
        listOf("пушкин", "shinel_03", "01:10").forEach { assertFalse(it, book.matches(it)) }
    }
}
