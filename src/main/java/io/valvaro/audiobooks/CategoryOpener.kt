/*
 * Rewarded-ad callback for an ad that was already loaded when tapped. When the ad closes, with or
 * without a reward, it opens the book list of the tapped category.
 */
package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdCallback
import io.valvaro.audiobooks.models.Category

class CategoryOpener internal constructor(private val host: CategoryClickListener, private val clickedCategory: Any) : RewardedAdCallback() {

    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        val category = clickedCategory as Category
        host.fragment.mainActivity.showListFragment(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
    }
}
