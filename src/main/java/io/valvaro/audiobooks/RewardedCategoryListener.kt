package io.valvaro.audiobooks

import com.google.android.gms.ads.f.c_2
import io.valvaro.audiobooks.models.Category

class RewardedCategoryListener internal constructor(private val host: RewardedAdLoader) : c_2() {

    override fun a() {
        super.a()
        // bookIn must already hold a Category, which CategoryClickListener sets before loading the
        // ad.
        val category = host.host.bookIn as Category
        host.host.mainActivity.processBooks(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
    }
}
