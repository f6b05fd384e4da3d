/*
 * Links the search action view to the list screens. Expanding opens a search list fragment and
 * collapsing goes back, but only while searchByUser is true.
 */
package io.valvaro.audiobooks

import android.view.MenuItem
import java.util.ArrayList

class SearchExpandListener internal constructor(private val activity: MainActivity) : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        if (activity.searchByUser) {
            // Clearing searchByUser before expanding or collapsing from code skips navigation for
            // that one event, because both handlers set it back to true.
            activity.onBackPressed()
        }
        activity.searchByUser = true
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        if (activity.searchByUser) {
            activity.showListFragment(BookListFragment.newInstance(null, true, false, false, false, ArrayList()))
        }
        activity.searchByUser = true
        return true
    }
}
