/*
 * Ignores the success flag and resets every in-memory book to defaults: no record, play position
 * 0, speed position 3 and last-read time 0.
 */
package io.valvaro.audiobooks

import io.reactivex.functions.Consumer

internal class ResetPositionsConsumer(private val activity: MainActivity) : Consumer<Boolean> {

    override fun accept(success: Boolean) {
        for (category in activity.categories) {
            for (book in category.books) {
                book.record = null
                book.playPosition = 0
                book.speedPosition = 3
                book.lastRead = 0L
            }
        }
    }
}
