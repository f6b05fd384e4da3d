package io.valvaro.audiobooks.database

internal class ExecSqlOnSubscribe(private val manager: DatabaseManager, private val sql: String) : c.b.e_2<Boolean> {

	override fun a(emitter: c.b.d_2<Boolean>) {
		// Do nothing if there is no subscriber.
		if (emitter.b()) {
			return
		}

		val transaction = manager.database!!.q()
		try {
			manager.database!!.c(sql)
			transaction.n()
		} finally {
			transaction.end()
		}

		// Reached only if the block above did not throw; an exception skips both emissions.
		emitter.a(true)
		emitter.a()
	}
}
