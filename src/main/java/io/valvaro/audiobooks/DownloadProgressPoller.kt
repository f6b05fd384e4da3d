package io.valvaro.audiobooks

import android.app.DownloadManager
import java.util.concurrent.atomic.AtomicBoolean

internal class DownloadProgressPoller(
        internal val host: BookDetailFragment,
        private val state: AtomicBoolean,
        private val downloadId: Long,
        private val downloadManager: DownloadManager
) : Runnable {

    /**
     * Loops until state is cleared, either on success, on failure, by CancelDownloadListener or
     * once the download is gone. This blocks the calling thread, so it runs off the UI thread.
     */
    override fun run() {
        while (state.get()) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            // A removed download has no row any more; it ends the loop like a failed one.
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                cursor.close()
                state.set(false)
                host.activity?.runOnUiThread { host.progressDialog.dismiss() }
                break
            }
            var bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            var bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                // This row is still posted below, so the final update reaches ProgressUpdater with
                // progress equal to total and closes the dialog.
                state.set(false)
            }
            // Dialog changes must run on the main thread.
            host.activity?.runOnUiThread(ProgressUpdater(this, bytesDownloaded, bytesTotal))
            cursor.close()
        }
    }
}
