/*
 * Shows an error message from a broadcast as a long Snackbar on the main activity's container
 * view.
 */
package io.valvaro.audiobooks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.design.widget.Snackbar
import kotlinx.android.synthetic.main.activity_main.*

class ErrorMessageReceiver internal constructor(private val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A fixed default text is used only when the extra is absent; an extra that is present is
        // passed on unchanged.
        val message = if (intent.hasExtra("message")) {
            intent.getStringExtra("message")
        } else {
            "Что-то пошло не так"
        }
        Snackbar.make(activity.container, message, Snackbar.LENGTH_LONG).show()
    }
}
