/*
 * Dialog button handler that stops a running download. It clears the flag shared with the poller,
 * removes the entry from DownloadManager by its id, refreshes the host's record list and dismisses
 * the dialog.
 */
package io.valvaro.audiobooks

import android.app.DownloadManager
import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicBoolean

internal class CancelDownloadListener(
        private val host: BookDetailFragment,
        private val state: AtomicBoolean,
        private val downloadManager: DownloadManager,
        private val downloadId: Long
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Clearing the flag ends any DownloadProgressPoller loop that reads the same flag.
        state.set(false)
        downloadManager.remove(downloadId)
        host.refreshRecords()
        dialog.dismiss()
    }
}
