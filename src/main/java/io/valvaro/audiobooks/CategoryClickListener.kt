/*
 * Handles a category tap and puts every third open behind a rewarded ad, counted in
 * IntHolder.categoryOpens.
 */
package io.valvaro.audiobooks

import com.google.android.gms.ads.AdRequest
import io.valvaro.audiobooks.adapters.SelectionListener
import io.valvaro.audiobooks.models.Category
import io.valvaro.audiobooks.state.IntHolder

class CategoryClickListener internal constructor(internal val fragment: CategoryListFragment) : SelectionListener {

    override fun onItemClick(item: Any) {
        // With the counter at 0, the first two taps open directly and raise it to 2. The third tap
        // takes the ad path and resets it to 0.
        if (IntHolder.categoryOpens >= 2) {
            if (fragment.rewardedAd.isLoaded()) {
                IntHolder.categoryOpens = 0
                // CategoryOpener opens the category once the ad closes.
                fragment.rewardedAd.show(fragment.activity!!, CategoryOpener(this, item))
            } else {
                // With no loaded ad, a progress dialog stays up while the ad loads, and
                // fragment.listener shows the ad once it arrives.
                fragment.createLoadingDialog()
                IntHolder.categoryOpens = 0
                // category to open once the loaded ad has been shown
                fragment.clickedCategory = item
                fragment.rewardedAd.loadAd(AdRequest.Builder().build(), fragment.listener)
            }
        } else {
            IntHolder.categoryOpens += 1
            // The item must be a Category, or the cast throws ClassCastException.
            val category = item as Category
            fragment.mainActivity.showListFragment(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
        }
    }
}
