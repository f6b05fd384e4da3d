package b.d.a.a.a

import android.app.Activity
import android.app.ProgressDialog

object a_2 {

    /**
     * Shows and returns the dialog that stays up while the books load.
     */
    fun a(activity: Activity): ProgressDialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage("Загрузка")
        dialog.show()
        return dialog
    }
}
