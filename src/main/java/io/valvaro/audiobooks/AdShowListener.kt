package io.valvaro.audiobooks

import com.google.android.gms.ads.f.d_2

class AdShowListener(private val fragment: BookListFragment) : d_2() {

    /**
     * Closes the progress dialog, then shows rewardedAd with a RewardedAdListener.
     */
    override fun a() {
        fragment.dismissProgress()
        fragment.rewardedAd.a(fragment.activity!!, RewardedAdListener(this))
    }

    override fun a(errorCode: Int) {
        // nothing
    }
}
