package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdRetryListener(private val fragment: BookDetailFragment) : RewardedAdLoadCallback() {

    /**
     * Closes the loading dialog and calls showRewardedAd again.
     */
    override fun onRewardedAdLoaded() {
        fragment.dismissLoadingDialog()
        fragment.showRewardedAd()
    }

    override fun onRewardedAdFailedToLoad(errorCode: Int) {
        // With no ad there is no download; the loading dialog closes and a later tap tries again.
        fragment.dismissLoadingDialog()
    }
}
