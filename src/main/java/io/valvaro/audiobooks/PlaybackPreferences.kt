/*
 * Keeps playback state in the default SharedPreferences: the current category, book and record,
 * each book's last record, and each record's position. Values written through putValue are stored
 * as strings and read back through get. Positions are stored as ints through set and read through
 * getInt, so a key must be read with the accessor that matches the way it was written.
 */
package io.valvaro.audiobooks

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record

class PlaybackPreferences(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun <T> putValue(name: String, value: T) {
        // Every value is stored via toString, e.g. an Int id 42 becomes "42"; apply writes
        // asynchronously.
        preferences.edit().putString(name, value.toString()).apply()
    }

    operator fun get(name: String): String {
        // An absent key yields "", and the result is trimmed.
        return preferences.getString(name, "")!!.trim()
    }

    operator fun set(name: String, value: Int) {
        preferences.edit().putInt(name, value).apply()
    }

    operator fun contains(name: String): Boolean {
        return preferences.contains(name)
    }

    fun remove(name: String) {
        // The remove edit is skipped when the key is absent.
        if (contains(name)) {
            preferences.edit().remove(name).apply()
        }
    }

    fun getInt(name: String): Int {
        return preferences.getInt(name, 0)
    }

    /**
     * Сохраняет категорию, книгу и текущую запись книги
     */
    fun saveBook(book: Book) {
        putValue("category", book.category)
        putValue("book", book.id)
        putValue("record", book.current.id)
    }

    /**
     * Возвращает сохраненную последнюю запись книги или null
     */
    fun getLastRecord(book: Book): String? {
        val key = "book_${book.id}_last_record"
        // null means no last record was saved; otherwise this returns the trimmed string form of
        // the record id.
        return if (key in this) this[key] else null
    }

    /**
     * Сохраняет текущую запись книги как последнюю
     */
    fun saveLastRecord(book: Book) {
        val key = "book_${book.id}_last_record"
        if (key in this) {
            // The old value is removed in its own edit before the new string is written.
            remove(key)
        }
        putValue(key, book.current.id)
    }

    /**
     * Возвращает сохраненную позицию в записи или 0
     */
    fun getRecordPosition(record: Record): Int {
        val key = "record_${record.id}_position"
        // A record that was never saved starts at position 0.
        return if (key in this) getInt(key) else 0
    }

    /**
     * Сохраняет позицию в записи
     */
    fun saveRecordPosition(record: Record, position: Int) {
        val key = "record_${record.id}_position"
        if (key in this) {
            remove(key)
        }
        set(key, position)
    }

    /**
     * Удаляет сохраненное состояние книги
     */
    fun clearBookState() {
        // Clears only the keys that saveBook writes; per-book last-record and per-record position
        // keys remain.
        remove("category")
        remove("book")
        remove("record")
    }
}
