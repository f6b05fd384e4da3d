/*
 * Runs one SQL statement in a transaction on subscribe, then emits true and completes; if execute
 * throws, nothing is emitted and Observable.create delivers the error.
 */
package io.valvaro.audiobooks.database

internal class ExecSqlOnSubscribe(private val manager: DatabaseManager, private val sql: String) : io.reactivex.ObservableOnSubscribe<Boolean> {

	override fun subscribe(emitter: io.reactivex.ObservableEmitter<Boolean>) {
		// Do nothing if there is no subscriber.
		if (emitter.isDisposed()) {
			return
		}

		val transaction = manager.database!!.newTransaction()
		try {
			manager.database!!.execute(sql)
			transaction.markSuccessful()
		} finally {
			transaction.end()
		}

		emitter.onNext(true)
		emitter.onComplete()
	}
}
