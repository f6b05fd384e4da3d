package io.valvaro.audiobooks

import com.google.android.gms.ads.f.c_2
import io.valvaro.audiobooks.models.Category

class CategoryOpener internal constructor(private val host: CategoryClickListener, private val bookIn: Any) : c_2() {

    override fun a() {
        super.a()
        // The clicked item must be a Category, or the cast throws.
        val category = bookIn as Category
        host.fragment.mainActivity.processBooks(BookListFragment.newInstance(category.name, false, false, false, false, category.books))
    }
}
