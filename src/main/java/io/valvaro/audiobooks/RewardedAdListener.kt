package io.valvaro.audiobooks

import com.google.android.gms.ads.f.c_2
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import java.io.File

class RewardedAdListener(val owner: AdShowListener) : c_2() {

    override fun a() {
        super.a()
        // Requires bookIn to be set to a Book first. Otherwise the lateinit access throws.
        val book = (owner.fragment.bookIn as Book).clone()
        if (owner.fragment.args.getBoolean("history")) {
            owner.fragment.mainActivity.player.binder?.playBook(book, book.playPosition)
            // Speed steps by 0.25: speedPosition 0 gives 0.25x, 3 gives 1.0x and 7 gives 2.0x.
            owner.fragment.mainActivity.player.binder?.setSpeed(0.25f * (book.speedPosition + 1))
        }
        if (owner.fragment.args.getBoolean("download")) {
            // Оставляет только записи, файлы которых уже скачаны
            val records = ArrayList<Record>()
            book.records.filter { File(owner.fragment.activity?.getExternalFilesDir(null), it.filename).exists() }
                .forEach { records.add(it) }
            book.records = records
        }
        // Passes the download flag so the detail screen knows the records were filtered.
        owner.fragment.mainActivity.showFragment(BookDetailFragment.newInstance(book, owner.fragment.args.getBoolean("download")))
    }
}
