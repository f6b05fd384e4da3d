package io.valvaro.audiobooks

internal class CategoryLoadRunnable(
    private val activity: MainActivity
) : Runnable {

    override fun run() {
        // reopen the saved category and book
        if (activity.supportFragmentManager.backStackEntryCount == 1) {
            for (category in activity.getCategories()) {
                if (category.id == activity.prefs.get("category")) {
                    activity.showFragment(
                        BookListFragment.newInstance(
                            category.getName(), false, false, false, false, category.books
                        )
                    )
                    for (book in category.books) {
                        if (book.id == activity.prefs.get("book")) {
                            activity.showFragment(BookDetail.newInstance(book, false))
                        }
                    }
                }
            }
        }
        // The dialog is hidden and the list reloaded whether or not a saved entry matched.
        activity.progressDialog?.hide()
        activity.getListFragment().loadData()
    }
}
