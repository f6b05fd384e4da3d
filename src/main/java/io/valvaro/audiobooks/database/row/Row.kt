package io.valvaro.audiobooks.database.row

import android.content.ContentValues
import android.database.Cursor

abstract class Row(// Returns the row's identifier in the database.
        var rowId: Long) : java.io.Serializable {

    // Returns the table that this row is in.
    abstract val table: String

    abstract fun toContentValues(): ContentValues

    /**
     * Reads the cursor's current position only; moving the cursor here would make getRows skip
     * rows.
     */
    abstract fun parseCursor(cursor: Cursor)
}
