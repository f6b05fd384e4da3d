/*
 * When the rewarded ad closes, opens the detail screen for a clone of the clicked book. In history
 * mode it first resumes playback at the saved position and speed. In download mode it keeps only
 * the records whose files exist.
 */
package io.valvaro.audiobooks

import com.google.android.gms.ads.rewarded.RewardedAdCallback
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import java.io.File

class RewardedAdListener(val owner: AdShowListener) : RewardedAdCallback() {

    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        // Requires clickedBook to be set to a Book first. Otherwise the lateinit access throws.
        val book = (owner.fragment.clickedBook as Book).clone()
        if (owner.fragment.args.getBoolean("history")) {
            owner.fragment.mainActivity.playerFragment.binder?.playBook(book, book.playPosition)
            // The speed index maps in steps of 0.25, e.g. speedPosition 3 gives 1.0f and 0 gives
            // 0.25f.
            owner.fragment.mainActivity.playerFragment.binder?.setSpeed(0.25f * (book.speedPosition + 1))
        }
        if (owner.fragment.args.getBoolean("download")) {
            // Оставляет только записи, файлы которых уже скачаны
            val records = ArrayList<Record>()
            book.records.filter { File(owner.fragment.activity?.getExternalFilesDir(null), it.filename).exists() }
                .forEach { records.add(it) }
            // Replaces the records list on the clone instead of on clickedBook.
            book.records = records
        }
        // Passes the download flag through so the detail screen knows it was opened from
        // downloads.
        owner.fragment.mainActivity.showListFragment(BookDetailFragment.create(book, owner.fragment.args.getBoolean("download")))
    }
}
