package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdCallback
import io.valvaro.audiobooks.models.Category

class RewardedCategoryListener internal constructor(private val host: RewardedAdLoader) : RewardedAdCallback() {

    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        // clickedCategory must already hold a Category, which CategoryClickListener sets before
        // loading the ad.
        val category = host.host.clickedCategory as Category
        host.host.mainActivity.showListFragment(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
    }
}
