/*
 * Shows a scrollable list of books whose content depends on boolean flags in the arguments bundle
 * that newInstance builds. onViewCreated attaches the adapter, starts loading a rewarded ad and
 * then calls loadData. loadData fills adapter.books from search results, downloaded books,
 * favourites or the passed list. For history, it instead subscribes a BookListUpdater to an
 * asynchronous database query that is observed on the main thread. The clickedBook field is read
 * later by RewardedAdListener when the ad closes.
 */
package io.valvaro.audiobooks

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.adapters.BookAdapter
import io.valvaro.audiobooks.models.Book
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_list.*
import java.io.File

class BookListFragment : BaseListFragment() {

    override val layoutResId = R.layout.fragment_list

    /**
     * Created once per fragment instance; every branch refills adapter.books in place rather than
     * replacing the adapter.
     */
    val adapter = BookAdapter(BookClickHandler(this))

    val adShowListener = AdShowListener(this)

    lateinit var rewardedAd: RewardedAd

    /**
     * Typed Any, but RewardedAdListener casts it to Book when the ad closes, so only a Book may be
     * stored here.
     */
    lateinit var clickedBook: Any

    /**
     * Stays null until showProgressDialog runs, so dismissProgress does nothing before that.
     */
    private var progressDialog: ProgressDialog? = null

    override fun loadData() {
        adapter.selectedId = preferences["book"]
        // The flags are checked in order and the first true one wins, e.g. with search and history
        // both true only onSearch runs.
        when {
            args.getBoolean("search") -> {
                onSearch()
            }
            args.getBoolean("history") -> {
                // Dropping earlier subscriptions keeps a slower, older query from overwriting the
                // list after a reload.
                disposables.clear()
                disposables.add(mainActivity.database.queryAsync("SELECT rowid, * from books")
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(BookListUpdater(this)))
            }
            args.getBoolean("download") -> {
                adapter.books.clear()
                for (category in mainActivity.categories) {
                    for (book in category.books) {
                        // A book counts as downloaded when at least one of its records has a file
                        // in the app's external files directory.
                        val download = book.records.any {
                            File(activity?.getExternalFilesDir(null), it.filename).exists()
                        }
                        if (download) {
                            adapter.books += book
                        }
                    }
                }
                showContent(adapter.books.isNotEmpty())
                adapter.notifyDataSetChanged()
            }
            args.getBoolean("favourites") -> {
                adapter.books.clear()
                for (category in mainActivity.categories) {
                    adapter.books.addAll(category.books.filter { it.favourite })
                }
                showContent(adapter.books.isNotEmpty())
                adapter.notifyDataSetChanged()
            }
            else -> {
                adapter.books.clear()
                // newInstance always stores this list, so the unchecked cast finds an ArrayList
                // when the fragment came from the factory.
                adapter.books.addAll(args.getSerializable("books") as ArrayList<Book>)
                showContent(adapter.books.isNotEmpty())
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh() {
        if (args.getBoolean("history")) {
            adapter.books.clear()
            showContent(adapter.books.isNotEmpty())
            adapter.notifyDataSetChanged()
            // Refresh in history mode only empties and hides the list; it does not query again.
            recycler_view.visibility = View.INVISIBLE
        }
    }

    /**
     * Отбирает книги всех категорий, подходящие под поисковый запрос
     */
    override fun onSearch() {
        // Keeps the latest query in the arguments bundle alongside the flags.
        args.putString("query", query)
        adapter.books.clear()
        for (category in mainActivity.categories) {
            // Matches are appended category by category, so result order follows
            // mainActivity.categories.
            adapter.books.addAll(category.books.filter { it.matches(query) })
        }
        showContent(adapter.books.isNotEmpty())
        adapter.notifyDataSetChanged()
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    fun showProgressDialog() {
        progressDialog = ProgressDialog(context).apply {
            setTitle("Загрузка")
            setMessage("Пожалуйста, подождите")
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is detached; here it is called while the view is being
        // created.
        recycler_view.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        recycler_view.adapter = adapter
        rewardedAd = RewardedAd(context, getString(R.string.Banner_Id_2))
        val adRequest = AdRequest.Builder().build()
        // The load callback is null, so load success or failure is not observed here.
        rewardedAd.loadAd(adRequest, null)
        // Runs after the adapter is attached, so notifyDataSetChanged reaches the recycler view.
        loadData()
    }

    companion object Factory {
        /**
         * Only the books list is used in the fallback branch, when every flag is false.
         */
        fun newInstance(title: String?, search: Boolean, history: Boolean,
                        favourites: Boolean, download: Boolean, books: ArrayList<Book>
        ): BookListFragment {
            val fragment = BookListFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putBoolean("search", search)
            args.putBoolean("history", history)
            args.putBoolean("favourites", favourites)
            args.putBoolean("download", download)
            args.putSerializable("books", books)
            fragment.arguments = args
            return fragment
        }
    }

}
