package io.valvaro.audiobooks.database

import io.valvaro.audiobooks.database.row.Row

internal class UpdateOnSubscribe(private val manager: DatabaseManager, private val row: Row) : c.b.e_2<Int> {

	override fun a(emitter: c.b.d_2<Int>) {
		// Do nothing if there is no subscriber.
		if (emitter.b()) {
			return
		}

		val transaction = manager.database!!.q()
		var result = 0
		try {
			result = manager.update(row)
			transaction.n()
		} finally {
			transaction.end()
		}

		// Reached only if update did not throw; an exception propagates after end() runs.
		emitter.a(result)
		emitter.a()
	}
}
