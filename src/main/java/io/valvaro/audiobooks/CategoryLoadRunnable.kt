/*
 * Once the categories are loaded, reopens the category and book whose ids are saved in
 * preferences, then hides the progress dialog and loads data into the activity's current list
 * fragment.
 */
package io.valvaro.audiobooks

internal class CategoryLoadRunnable(
    private val activity: MainActivity
) : Runnable {

    override fun run() {
        // reopen the saved category and book
        if (activity.supportFragmentManager.backStackEntryCount == 1) {
            for (category in activity.categories) {
                if (category.id == activity.preferences.get("category")) {
                    activity.showListFragment(
                        BookListFragment.newInstance(
                            category.getName(), false, false, false, false, category.books
                        )
                    )
                    // The book is looked up only inside the matching saved category, and its
                    // detail screen is shown after that category's list.
                    for (book in category.books) {
                        if (book.id == activity.preferences.get("book")) {
                            activity.showListFragment(BookDetailFragment.create(book, false))
                        }
                    }
                }
            }
        }
        activity.progressDialog?.hide()
        activity.listFragment.loadData()
    }
}
