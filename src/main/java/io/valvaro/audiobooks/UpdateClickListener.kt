package io.valvaro.audiobooks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

class UpdateClickListener internal constructor(private val activity: Activity) : View.OnClickListener {

    /**
     * Opens the store page: Google Play services' from GMSActivity, the app's own otherwise.
     */
    override fun onClick(view: View) {
        val id = if (activity is GMSActivity) "com.google.android.gms" else activity.packageName
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    }
}
