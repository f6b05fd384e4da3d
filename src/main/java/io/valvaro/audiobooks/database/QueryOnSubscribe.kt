/*
 * Runs a query in a transaction on subscribe, emits the resulting cursor once and completes. The
 * cursor is not closed here; the subscriber holds it open, and getRows closes it after reading.
 */
package io.valvaro.audiobooks.database

import android.database.Cursor

internal class QueryOnSubscribe(private val manager: DatabaseManager, private val sql: String) : io.reactivex.ObservableOnSubscribe<Cursor> {

	override fun subscribe(emitter: io.reactivex.ObservableEmitter<Cursor>) {
		// Do nothing if there is no subscriber.
		if (emitter.isDisposed()) {
			return
		}

		val transaction = manager.database!!.newTransaction()
		var cursor: Cursor? = null
		try {
			cursor = manager.database!!.query(sql)
			transaction.markSuccessful()
		} finally {
			transaction.end()
		}

		if (cursor != null) {
			emitter.onNext(cursor)
		}
		emitter.onComplete()
	}
}
