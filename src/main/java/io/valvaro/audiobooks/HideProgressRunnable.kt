/*
 * Hides the progress dialog if there is one and switches the list fragment to its no-internet
 * state.
 */
package io.valvaro.audiobooks

internal class HideProgressRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.progressDialog?.hide()
        activity.listFragment.showNoInternet()
    }
}
