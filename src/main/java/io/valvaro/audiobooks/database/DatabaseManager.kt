/*
 * Owns at most one SqlBrite-wrapped database at a time, opened through the framework SQLite helper
 * with DatabaseHelper as its callback. open must come before any other call: insert, update,
 * delete and the OnSubscribe classes behind the async methods all dereference database with !!, so
 * they throw once close has run. The async methods only build cold Observables; the work runs on
 * the io scheduler inside a transaction when someone subscribes.
 */
package io.valvaro.audiobooks.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.squareup.sqlbrite3.SqlBrite
import io.valvaro.audiobooks.database.row.Row

open class DatabaseManager {

	var database: com.squareup.sqlbrite3.BriteDatabase? = null
		private set(database) {
			field = database
		}

	fun open(context: Context, dbName: String, version: Int) {
		// Closing first lets open be called again for another name or version without leaking the
		// previous handle.
		close()
		val dbHelper = DatabaseHelper(version, dbName)
		dbHelper.copyDatabaseIfMissing(context)
		val sqlBrite = SqlBrite.Builder().build()
		val helperFactory = android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory()
		val config = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(context)
		config.name(dbName)
		config.callback(dbHelper)
		database = sqlBrite.wrapDatabaseHelper(helperFactory.create(config.build()), io.reactivex.schedulers.Schedulers.io())
	}

	fun isClosed(): Boolean {
		return database == null
	}

	fun close() {
		if (!isClosed()) {
			database!!.close()
			database = null
		}
	}

	fun queryAsync(sql: String): io.reactivex.Observable<Cursor> {
		return io.reactivex.Observable.create(QueryOnSubscribe(this, sql)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
	}

	fun updateAsync(row: Row): io.reactivex.Observable<Int> {
		return io.reactivex.Observable.create(UpdateOnSubscribe(this, row)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
	}

	fun executeAsync(sql: String): io.reactivex.Observable<Boolean> {
		return io.reactivex.Observable.create(ExecSqlOnSubscribe(this, sql)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
	}

	fun insert(row: Row): Long {
		// CONFLICT_REPLACE makes an insert that collides with an existing key replace that row.
		return database!!.insert(row.table, SQLiteDatabase.CONFLICT_REPLACE, row.toContentValues())
	}

	fun update(row: Row): Int {
		// With CONFLICT_IGNORE, a conflicting write leaves the row unchanged; the result is the
		// number of rows changed, 0 when no row has this rowid.
		return database!!.update(row.table, SQLiteDatabase.CONFLICT_IGNORE, row.toContentValues(), "rowid=?", row.rowId.toString())
	}

	fun delete(row: Row): Int {
		return database!!.delete(row.table, "rowid=?", row.rowId.toString())
	}
}
