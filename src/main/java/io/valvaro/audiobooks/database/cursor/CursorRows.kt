/*
 * Reads every row left in the cursor into a new rowClass object filled by parseCursor, and closes
 * the cursor afterwards, even when one of these steps fails.
 */
package io.valvaro.audiobooks.database.cursor

import android.database.Cursor
import io.valvaro.audiobooks.database.row.Row
import java.io.IOException
import java.lang.reflect.InvocationTargetException

@Throws(IOException::class, IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
fun <R : Row> Cursor.getRows(rowClass: Class<R>): ArrayList<R> = use {
    val rows = ArrayList<R>()
    while (moveToNext()) {
        // rowClass needs an accessible no-arg constructor.
        val row = rowClass.newInstance()
        row.parseCursor(this)
        rows.add(row)
    }
    rows
}
