package io.valvaro.audiobooks

import android.widget.Toast
import c.b.d.d_2

class ErrorConsumer(private val owner: RecordActions) : d_2<Throwable> {

    /**
     * Any search error shows a not-found toast and refreshes the list.
     */
    override fun accept(throwable: Throwable?) {
        Toast.makeText(owner.fragment.context, "Аудиофайл не найден", Toast.LENGTH_LONG).show()
        owner.fragment.refreshRecords()
    }
}
