/*
 * Dialog button handler that finishes this activity and every activity below it in the same task.
 */
package io.valvaro.audiobooks

import android.content.DialogInterface

internal class FinishClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finishAffinity()
    }
}
