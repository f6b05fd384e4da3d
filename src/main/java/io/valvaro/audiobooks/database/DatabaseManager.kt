package io.valvaro.audiobooks.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import b.f.a.f_2
import io.valvaro.audiobooks.database.row.Row

open class DatabaseManager {

	var database: b.f.a.c_2? = null
		private set(database) {
			field = database
		}

	fun open(context: Context, dbName: String, version: Int) {
		// Closing first lets open be called again without leaving the previous database open.
		close()
		val dbHelper = DatabaseHelper(version, dbName)
		// The copy happens before any database object is created for dbName.
		dbHelper.copyDatabaseIfMissing(context)
		val sqlBrite = f_2.a_2().a()
		val programmingModel = a.a.b.a.a.e_2()
		val config = a.a.b.a.c_2.b_2.a(context)
		config.a(dbName)
		config.a(dbHelper)
		database = sqlBrite.a(programmingModel.a(config.a()), c.b.h.a_2.b())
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

	fun queryAsync(sql: String): c.b.c_2<Cursor> {
		return c.b.c_2.a(QueryOnSubscribe(this, sql)).b(c.b.h.a_2.b())
	}

	fun updateAsync(row: Row): c.b.c_2<Int> {
		return c.b.c_2.a(UpdateOnSubscribe(this, row)).b(c.b.h.a_2.b())
	}

	fun executeAsync(sql: String): c.b.c_2<Boolean> {
		return c.b.c_2.a(ExecSqlOnSubscribe(this, sql)).b(c.b.h.a_2.b())
	}

	fun insert(row: Row): Long {
		// CONFLICT_REPLACE deletes an existing row that clashes on a unique key and inserts this
		// one.
		return database!!.a(row.table, SQLiteDatabase.CONFLICT_REPLACE, row.toContentValues())
	}

	fun update(row: Row): Int {
		// CONFLICT_IGNORE skips an update that would break a constraint instead of failing.
		return database!!.a(row.table, SQLiteDatabase.CONFLICT_IGNORE, row.toContentValues(), "rowid=?", row.rowId.toString())
	}

	fun delete(row: Row): Int {
		return database!!.a(row.table, "rowid=?", row.rowId.toString())
	}
}
