package io.valvaro.audiobooks

import android.database.Cursor
import c.b.d.d_2
import io.valvaro.audiobooks.utils.db.getRows
import io.valvaro.audiobooks.models.Book

internal class BooksLoadConsumer(private val activity: MainActivity) : d_2<Cursor> {

    override fun accept(cursor: Cursor) {
        // Every cursor row is mapped to a Book before the activity receives them.
        activity.applyBooks(cursor.getRows(Book::class.java))
    }
}
