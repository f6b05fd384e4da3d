/*
 * Callbacks for a record row: selection by id and position, download, delete.
 */
package io.valvaro.audiobooks.adapters

interface RecordActionListener {

    fun onRecordSelected(id: String, position: Int)

    fun onDownload(filename: String)

    fun onDelete(filename: String)
}
