package io.valvaro.audiobooks

import com.google.android.gms.ads.f.d_2

class RewardedAdLoader internal constructor(internal val host: CategoryListFragment) : d_2() {

    override fun a() {
        host.dismissLoadingDialog()
        // Closes the loading dialog first. RewardedCategoryListener then opens host.bookIn; the
        // activity must be attached.
        host.rewardedAd.a(host.activity!!, RewardedCategoryListener(this))
    }

    override fun a(errorCode: Int) {

    }
}
