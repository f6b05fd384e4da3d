/*
 * Handles selections in the drawer menu. Each list entry opens its list fragment only when the
 * current fragment is not already showing that list, and the group entry opens a web page. The
 * drawer is closed afterwards, and returning true marks the item as selected.
 */
package io.valvaro.audiobooks

import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.view.MenuItem
import io.valvaro.audiobaza4.R
import kotlinx.android.synthetic.main.activity_main.*
import java.util.ArrayList

internal class NavigationItemListener(private val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The has-checks stop a second copy of the list already on screen from being pushed.
            R.id.nav_categories ->
                if (!activity.listFragment.hasCategories()) {
                    activity.showListFragment(
                        CategoryListFragment.newInstance(activity.getString(R.string.categories))
                    )
                }
            R.id.nav_favourites ->
                if (!activity.listFragment.hasFavourites()) {
                    // Favourites, history and downloads each set a different one of the four
                    // booleans and pass an empty list, so the books are not supplied from here.
                    activity.showListFragment(
                        BookListFragment.newInstance(activity.getString(R.string.favourites), false, false, true, false, ArrayList())
                    )
                }
            R.id.nav_history ->
                if (!activity.listFragment.hasHistory()) {
                    activity.showListFragment(
                        BookListFragment.newInstance(activity.getString(R.string.history), false, true, false, false, ArrayList())
                    )
                }
            R.id.nav_downloads ->
                if (!activity.listFragment.hasDownload()) {
                    activity.showListFragment(
                        BookListFragment.newInstance("Загрузки", false, false, false, true, ArrayList())
                    )
                }
            // If no app can handle ACTION_VIEW for this link, startActivity throws
            // ActivityNotFoundException.
            R.id.nav_group ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://group.example/page")))
        }
        // This runs for every selection, including ids that match no branch.
        activity.drawer_layout.closeDrawers()
        return true
    }
}
