package io.valvaro.audiobooks

import io.valvaro.audiobooks.models.Book

class LastReadComparator<T> : java.util.Comparator<T> {

    /**
     * Larger lastRead comes first. Both elements are cast to Book.
     */
    override fun compare(left: T, right: T) = compareValues((right as Book).lastRead, (left as Book).lastRead)
}
