package io.valvaro.audiobooks

import android.content.pm.PackageManager
import c.b.d.a_2

class DownloadStartAction(private val owner: RecordActions, private val audioName: String?) : a_2 {

    /**
     * With an audioUrl, stores audioName and shows the rewarded ad once the storage permission is
     * held.
     */
    override fun run() {
        if (owner.fragment.audioUrl != null) {
            owner.fragment.audioName = audioName
            val activity = owner.fragment.activity!!
            if (a.b.i.a.a_2.a(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // 54654 is the code that onRequestPermissionsResult acts on.
                owner.fragment.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 54654)
            } else {
                owner.fragment.showRewardedAd()
            }
        } else {
            owner.fragment.refreshRecords()
        }
    }
}
