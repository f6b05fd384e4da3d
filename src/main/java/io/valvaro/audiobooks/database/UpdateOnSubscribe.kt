/*
 * Calls DatabaseManager.update for one row inside a transaction on subscribe, emits the number of
 * changed rows, 0 when no row matches or the write is ignored, then completes.
 */
package io.valvaro.audiobooks.database

import io.valvaro.audiobooks.database.row.Row

internal class UpdateOnSubscribe(private val manager: DatabaseManager, private val row: Row) : io.reactivex.ObservableOnSubscribe<Int> {

	override fun subscribe(emitter: io.reactivex.ObservableEmitter<Int>) {
		// Do nothing if there is no subscriber.
		if (emitter.isDisposed()) {
			return
		}

		val transaction = manager.database!!.newTransaction()
		var result = 0
		try {
			result = manager.update(row)
			transaction.markSuccessful()
		} finally {
			transaction.end()
		}

		emitter.onNext(result)
		emitter.onComplete()
	}
}
