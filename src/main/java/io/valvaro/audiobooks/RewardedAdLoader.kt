package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoader internal constructor(internal val host: CategoryListFragment) : RewardedAdLoadCallback() {

    override fun onRewardedAdLoaded() {
        host.dismissLoadingDialog()
        // Closes the loading dialog first. RewardedCategoryListener then opens
        // host.clickedCategory; the activity must be attached.
        host.rewardedAd.show(host.activity!!, RewardedCategoryListener(this))
    }

    override fun onRewardedAdFailedToLoad(errorCode: Int) {
        // With no ad to show, the category opens as after a closed one.
        host.dismissLoadingDialog()
        RewardedCategoryListener(this).onRewardedAdClosed()
    }
}
