package io.valvaro.audiobooks

import android.widget.Toast
import io.valvaro.audiobooks.adapters.RecordActionListener
import io.valvaro.audiobooks.models.Book
import java.io.File

class RecordActions internal constructor(private val host: BookDetailFragment) : RecordActionListener {

    val fragment get() = host

    /**
     * Replaces the current subscriptions with a new one for the record
     */
    override fun onDownload(filename: String) {
        host.disposables.clear()
        host.disposables.add(host.searchAudio(filename)
                .doOnComplete(DownloadStartAction(this, filename))
                .subscribe(SearchResultConsumer(this), ErrorConsumer(this))
        )
    }

    /**
     * Delete record and update record progress
     */
    override fun onDelete(filename: String) {
        // The record file has its file name in the app's external files directory. With no
        // activity the parent is null and the path is the bare file name.
        val deletedFile = File(host.activity?.getExternalFilesDir(null), filename)
        if (deletedFile.delete()) {
            Toast.makeText(host.context, "Удалено", Toast.LENGTH_LONG).show()
            // Records are refreshed on both outcomes, so the list matches what is on disk.
            host.refreshRecords()
        } else {
            Toast.makeText(host.context, "Ошибка удаления", Toast.LENGTH_LONG).show()
            host.refreshRecords()
        }
    }

    /**
     * Select record and play
     */
    override fun onRecordSelected(recordId: String, recordPosition: Int) {
        // Selecting a record does nothing when the host is ContentOverviewActivity.
        if (host.activity is ContentOverviewActivity) {
            return
        }
        val book = host.args.getSerializable("book") as Book
        // The chosen index travels inside the book object that is both played and saved.
        book.recordPosition = recordPosition
        val binder = host.mainActivity.playerFragment.binder
        // Play selected chapter
        binder?.playBook(book, null)
        // save as last played record
        host.preferences.saveLastRecord(book)
    }
}
