package io.valvaro.audiobooks.database

import android.database.Cursor

internal class QueryOnSubscribe(private val manager: DatabaseManager, private val sql: String) : c.b.e_2<Cursor> {

	override fun a(emitter: c.b.d_2<Cursor>) {
		// Do nothing if there is no subscriber.
		if (emitter.b()) {
			return
		}

		val transaction = manager.database!!.q()
		var cursor: Cursor? = null
		try {
			cursor = manager.database!!.a(sql)
			transaction.n()
		} finally {
			transaction.end()
		}

		// A null cursor means completion with no item, so subscribers must handle an empty stream.
		if (cursor != null) {
			emitter.a(cursor)
		}
		emitter.a()
	}
}
