/*
 * Takes a loaded database cursor, converts its rows into Book objects with getRows and passes that
 * list to the activity's processBooks.
 */
package io.valvaro.audiobooks

import android.database.Cursor
import io.reactivex.functions.Consumer
import io.valvaro.audiobooks.database.cursor.getRows
import io.valvaro.audiobooks.models.Book

internal class BooksLoadConsumer(private val activity: MainActivity) : Consumer<Cursor> {

    override fun accept(cursor: Cursor) {
        activity.processBooks(cursor.getRows(Book::class.java))
    }
}
