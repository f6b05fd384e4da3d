/*
 * An Action that, when run, continues to the rewarded ad for a download if a link was found, and
 * otherwise only refreshes the record list.
 */
package io.valvaro.audiobooks

import android.content.pm.PackageManager
import io.reactivex.functions.Action

class DownloadStartAction(private val owner: RecordActions, private val audioName: String?) : Action {

    override fun run() {
        if (owner.fragment.audioUrl != null) {
            // audioName is stored before the permission check, so it is already set when
            // onRequestPermissionsResult resumes the flow after a grant.
            owner.fragment.audioName = audioName
            val activity = owner.fragment.activity!!
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                owner.fragment.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 54654)
            } else {
                owner.fragment.showRewardedAd()
            }
        } else {
            owner.fragment.refreshRecords()
        }
    }
}
