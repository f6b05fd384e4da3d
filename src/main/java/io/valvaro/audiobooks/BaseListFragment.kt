/*
 * Base for list screens. On attach it creates PlaybackPreferences. On view creation it reads the
 * query, the search flag and the title from the arguments and passes them to the hosting
 * MainActivity, then decorates the RecyclerView. Subclasses override the empty hooks and call
 * showContent or showNoInternet to switch between the list and the message view. The arguments
 * must be set and the activity must be a MainActivity, or the accessors throw.
 */
package io.valvaro.audiobooks

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import core.base.ui.fragment.BaseFragment
import io.valvaro.audiobaza4.R

abstract class BaseListFragment : BaseFragment() {

    lateinit var preferences: PlaybackPreferences

    var query: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        preferences = PlaybackPreferences(context)
    }

    open fun loadData() {}

    open fun onRefresh() {}

    open fun onSearch() {}

    open fun onItemId(id: String) {}

    /**
     * These flags come from the arguments Bundle, and a missing key reads as false.
     */
    fun hasCategories() = args.getBoolean("categories")

    fun hasDownload() = args.getBoolean("download")

    fun hasFavourites() = args.getBoolean("favourites")

    fun hasHistory() = args.getBoolean("history")

    /**
     * The false branch only shows the message with the no-data text and leaves the recycler's
     * visibility as it was.
     */
    fun showContent(visible: Boolean) {
        if (visible) {
            requireView().findViewById<TextView>(R.id.message).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.message).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.message).text = getString(R.string.no_data)
        }
    }

    /**
     * Throws NullPointerException when the fragment was created without arguments.
     */
    val args: Bundle
        get() = arguments!!

    val mainActivity: MainActivity
        get() = activity as MainActivity

    fun showNoInternet() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.message).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.message).text = getString(R.string.no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // A missing "query" key gives an empty string rather than null.
            query = args.getString("query") ?: ""
        } catch (e: Exception) {
            query = ""
        }
        mainActivity.updateMenuState(args.getBoolean("search"))
        mainActivity.setTitle(args.getString("title") ?: "")
        val dividerItemDecoration = DividerItemDecoration(
                context!!,
                DividerItemDecoration.VERTICAL
        )
        // The divider drawable replaces the default line of DividerItemDecoration.
        dividerItemDecoration.setDrawable(context!!.resources.getDrawable(R.drawable.divider))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(dividerItemDecoration)
        // Tells RecyclerView that its size does not depend on the adapter's contents, so item
        // changes do not force a new layout of the list itself.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
    }
}
