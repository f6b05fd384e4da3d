package io.valvaro.audiobooks

import com.google.android.gms.ads.d_2
import io.valvaro.audiobooks.adapters.SelectionListener
import io.valvaro.audiobooks.models.Category
import io.valvaro.audiobooks.state.IntHolder

class CategoryClickListener internal constructor(internal val fragment: CategoryListFragment) : SelectionListener {

    override fun onItemClick(instance: Any) {
        // Starting from 0, two clicks open directly (count 0→1, 1→2). The click at 2 goes through
        // the ad and resets to 0.
        if (IntHolder.rowCount >= 2) {
            if (fragment.rewardedAd.a()) {
                IntHolder.rowCount = 0
                // The category opens later, from CategoryOpener, not here.
                fragment.rewardedAd.a(fragment.activity!!, CategoryOpener(this, instance))
            } else {
                fragment.createLoadingDialog()
                IntHolder.rowCount = 0
                // category to open once the loaded ad has been shown
                fragment.bookIn = instance
                fragment.rewardedAd.a(d_2.a_2().a(), fragment.listener)
            }
        } else {
            IntHolder.rowCount += 1
            val category = instance as Category
            fragment.mainActivity.processBooks(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
        }
    }
}
