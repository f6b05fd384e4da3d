package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdShowListener(val fragment: BookListFragment) : RewardedAdLoadCallback() {

    /**
     * Closes the progress dialog, then shows rewardedAd with a RewardedAdListener.
     */
    override fun onRewardedAdLoaded() {
        fragment.dismissProgress()
        fragment.rewardedAd.show(fragment.activity!!, RewardedAdListener(this))
    }

    override fun onRewardedAdFailedToLoad(errorCode: Int) {
        // With no ad to show, the book opens as after a closed one.
        fragment.dismissProgress()
        RewardedAdListener(this).onRewardedAdClosed()
    }
}
