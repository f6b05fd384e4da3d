package core.base.util

import android.app.Activity
import android.app.ProgressDialog

object LoadingDialog {

    /**
     * Shows and returns the dialog that stays up while the books load.
     */
    fun show(activity: Activity): ProgressDialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage("Загрузка")
        dialog.show()
        return dialog
    }
}
