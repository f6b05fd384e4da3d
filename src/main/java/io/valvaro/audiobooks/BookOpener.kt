/*
 * Reads the history and download flags through owner.fragment when the ad closes, not when the ad
 * was shown. It also relies on the item passed in by BookClickHandler being a Book.
 */
package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdCallback
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import java.io.File

/**
 * BookClickHandler's ad path passes the clicked item here. onRewardedAdClosed() opens the book the same way as the
 * direct click path.
 */
class BookOpener(private val owner: BookClickHandler, private val item: Any?) : RewardedAdCallback() {

    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        // The cast throws ClassCastException if the item is not a Book, the same as on the direct
        // click path.
        val book = (item as Book).clone()
        if (owner.fragment.args.getBoolean("history")) {
            owner.fragment.mainActivity.playerFragment.binder?.playBook(book, book.playPosition)
            // A speed index of 2 gives 0.25 + 2 × 0.25 = 0.75.
            owner.fragment.mainActivity.playerFragment.binder?.setSpeed(0.25f + book.speedPosition * 0.25f)
        }
        if (owner.fragment.args.getBoolean("download")) {
            // The offline listing keeps only records whose file already exists in the app's
            // external files directory.
            book.records = ArrayList<Record>().apply {
                book.records.forEach {
                    val file = File(
                        owner.fragment.activity?.getExternalFilesDir(null), it.filename)
                    if (file.exists()) {
                        add(it)
                    }
                }
            }
        }
        owner.fragment.mainActivity.showListFragment(BookDetailFragment.create(book, owner.fragment.args.getBoolean("download")))
    }
}
