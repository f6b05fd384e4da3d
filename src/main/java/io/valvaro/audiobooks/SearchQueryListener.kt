/*
 * Searches on every change of the query text: the query is lowercased and trimmed, stored in the
 * list fragment, and then onSearch runs. Submitting does nothing more.
 */
package io.valvaro.audiobooks

import android.support.v7.widget.SearchView

class SearchQueryListener internal constructor(private val activity: MainActivity) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String) = true

    override fun onQueryTextChange(query: String): Boolean {
        activity.listFragment.query = query.toLowerCase().trim()
        activity.listFragment.onSearch()
        return true
    }
}
