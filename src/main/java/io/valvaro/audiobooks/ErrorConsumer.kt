/*
 * Handles any error by showing a long toast and refreshing the record list.
 */
package io.valvaro.audiobooks

import android.widget.Toast
import io.reactivex.functions.Consumer

class ErrorConsumer(private val owner: RecordActions) : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        Toast.makeText(owner.fragment.context, "Аудиофайл не найден", Toast.LENGTH_LONG).show()
        owner.fragment.refreshRecords()
    }
}
