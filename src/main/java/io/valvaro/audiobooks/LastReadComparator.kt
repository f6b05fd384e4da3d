/*
 * Sorts by descending lastRead. compareValues ranks null lowest, so books with a null lastRead
 * sort last.
 */
package io.valvaro.audiobooks

import io.valvaro.audiobooks.models.Book

class LastReadComparator : java.util.Comparator<Book> {

    /**
     * Larger lastRead comes first.
     */
    override fun compare(left: Book, right: Book) = compareValues(right.lastRead, left.lastRead)
}
