/*
 * UI-thread step of the download poll that moves the host's progress dialog from indeterminate to
 * a byte count and closes it when complete.
 */
package io.valvaro.audiobooks

internal class ProgressUpdater(
        private val host: DownloadProgressPoller,
        private val progress: Int,
        private val total: Int
) : Runnable {

    override fun run() {
        // DownloadManager reports a total of -1 while the size is unknown, so the dialog stays
        // indeterminate. For example, 500 of 1000 bytes shows half, and 1000 of 1000 dismisses it.
        if (progress > 0 && total > 0) {
            host.host.progressDialog.isIndeterminate = false
            host.host.progressDialog.max = total
            host.host.progressDialog.progress = progress
            if (progress == total) {
                host.host.progressDialog.dismiss()
            }
        }
    }
}
