/*
 * Fills the host adapter with the reading history from a database cursor of books. It keeps only
 * rows with lastRead > 0 and refreshes each one with the metadata and records of the book with the
 * same id in MainActivity's categories. The result is then sorted with LastReadComparator and
 * shown. Because it notifies the adapter, it must run on the UI thread.
 */
package io.valvaro.audiobooks

import android.database.Cursor
import io.reactivex.functions.Consumer
import io.valvaro.audiobooks.database.cursor.getRows
import io.valvaro.audiobooks.models.Book

internal class BookListUpdater(private val host: BookListFragment) : Consumer<Cursor> {

    override fun accept(cursor: Cursor) {
        // Books that have a last read time
        val history = ArrayList(cursor.getRows(Book::class.java).filter {
            it.lastRead > 0
        })
        // For each catalogue book, the inner loop scans the history for the same id. The break
        // stops at the first match, so if the history holds the same id twice, only the first
        // entry is refreshed.
        host.mainActivity.categories.forEach { category ->
            category.books.forEach { lastBook ->
                for (i in history.indices) {
                    if (history[i].id == lastBook.id) {
                        history[i].run {
                            name = lastBook.name
                            author = lastBook.author
                            description = lastBook.description
                            image = lastBook.image
                            folder = lastBook.folder
                            duration = lastBook.duration
                            reader = lastBook.reader
                            // fresh list of records
                            records = ArrayList()
                            records.addAll(lastBook.records)
                            // specify record position
                            var j = 0
                            // recordPosition becomes the index of the record whose id equals the
                            // saved record id; e.g. a match on the third record gives 2. With no
                            // match, the earlier value stays.
                            records.forEach { record ->
                                if (this.record == record.id) {
                                    recordPosition = j
                                }
                                j++
                            }
                        }
                        break
                    }
                }
            }
        }
        host.adapter.books.clear()
        host.adapter.books.addAll(history.sortedWith(LastReadComparator()))
        // An empty history shows the no-data message instead of the list.
        host.showContent(host.adapter.books.isNotEmpty())
        host.adapter.notifyDataSetChanged()
    }
}
