package io.valvaro.audiobooks

import com.google.android.gms.ads.f.d_2

class AdRetryListener(private val fragment: BookDetailFragment) : d_2() {

    /**
     * Closes the loading dialog and calls showRewardedAd again.
     */
    override fun a() {
        fragment.dismissLoadingDialog()
        fragment.showRewardedAd()
    }

    override fun a(errorCode: Int) {
        // nothing
    }
}
