/*
 * Sends a click on a list item either straight to a BookDetailFragment or through a rewarded ad
 * first, and counts direct opens in the shared IntHolder.bookOpens. Two direct opens raise the
 * counter to 2. The third click resets it and then either shows the loaded rewardedAd with a
 * BookOpener or starts a fresh load whose result goes to fragment.adShowListener. The direct path
 * clones the book, may resume playback, may trim records to downloaded files, and then opens the
 * detail screen.
 */
package io.valvaro.audiobooks

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.adapters.BookListener
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import io.valvaro.audiobooks.state.IntHolder
import java.io.File

class BookClickHandler(val fragment: BookListFragment) : BookListener {

    override fun onItemClick(item: Any) {
        // Clicks inside ContentOverviewActivity do nothing, and the open counter stays unchanged.
        if (fragment.activity is ContentOverviewActivity) {
            return
        }
        fragment.clickedBook = item
        // After two direct opens, the next click takes the ad path and resets bookOpens to 0.
        if (IntHolder.bookOpens >= 2) {
            if (fragment.rewardedAd.isLoaded()) {
                IntHolder.bookOpens = 0
                fragment.rewardedAd.show(fragment.activity!!, BookOpener(this, item))
            } else {
                fragment.showProgressDialog()
                IntHolder.bookOpens = 0
                // A new RewardedAd is built rather than reloading the old one. The counter was
                // reset before the load, so even a failed load leaves the next two clicks on the
                // direct path.
                fragment.rewardedAd = RewardedAd(fragment.context, fragment.getString(R.string.Banner_Id_2))
                fragment.rewardedAd.loadAd(AdRequest.Builder().build(), fragment.adShowListener)
            }
        } else {
            IntHolder.bookOpens++
            val book = (item as Book).clone()
            if (fragment.args.getBoolean("history")) {
                fragment.mainActivity.playerFragment.binder?.playBook(book, book.playPosition)
                // Maps the stored speed index to a rate in steps of 0.25: index 0 gives 0.25 and
                // index 3 gives 0.25 + 3 × 0.25 = 1.0.
                fragment.mainActivity.playerFragment.binder?.setSpeed(0.25f + book.speedPosition * 0.25f)
            }
            if (fragment.args.getBoolean("download")) {
                // In download mode, only records whose file exists in the app's external files
                // directory are kept, so the detail screen lists downloaded records only.
                book.records = ArrayList<Record>().apply {
                    book.records.forEach {
                        val file = File(
                            fragment.activity?.getExternalFilesDir(null), it.filename)
                        if (file.exists()) {
                            add(it)
                        }
                    }
                }
            }
            fragment.mainActivity.showListFragment(BookDetailFragment.create(book, fragment.args.getBoolean("download")))
        }
    }

    override fun onFavouriteChanged(book: Any) {
        // Saves the changed favourite flag. subscribe() with no handlers ignores both the result
        // and any error.
        fragment.mainActivity.database.updateAsync(book as Book).subscribe()
    }
}
