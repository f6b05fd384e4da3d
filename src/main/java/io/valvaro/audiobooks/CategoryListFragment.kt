/*
 * Category list screen. On view creation it attaches the adapter, creates and preloads a rewarded
 * ad, and fills the list from MainActivity's categories with the saved category highlighted.
 * CategoryClickListener reads rewardedAd, createLoadingDialog and clickedCategory from here, and
 * RewardedAdLoader dismisses the dialog and shows the ad. rewardedAd is lateinit, so it is only
 * usable after onViewCreated.
 */
package io.valvaro.audiobooks

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.adapters.CategoryAdapter

class CategoryListFragment : BaseListFragment() {

    override val layoutResId = R.layout.fragment_list

    /**
     * The adapter is built at construction, so the click listener holds this fragment before its
     * view exists.
     */
    private val adapter = CategoryAdapter(CategoryClickListener(this))

    internal lateinit var rewardedAd: RewardedAd

    private var loadingDialog: ProgressDialog? = null

    /**
     * Reading this before a click has set it throws UninitializedPropertyAccessException.
     */
    lateinit var clickedCategory: Any

    override fun loadData() {
        adapter.selectedId = preferences.get("category")
        adapter.categories.clear()
        adapter.categories.addAll(mainActivity.categories)
        // An empty category list shows the no-data message.
        showContent(adapter.categories.isNotEmpty())
        adapter.notifyDataSetChanged()
    }

    internal fun createLoadingDialog() {
        val progressDialog = ProgressDialog(context)
        progressDialog.setTitle("Загрузка")
        progressDialog.setMessage("Пожалуйста, подождите")
        progressDialog.show()
        loadingDialog = progressDialog
    }

    fun dismissLoadingDialog() {
        // The reference is kept after dismissal, so a later call dismisses the same dialog again.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    internal val listener = RewardedAdLoader(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        rewardedAd = RewardedAd(context, getString(R.string.Banner_Id_1))
        // The null callback only preloads; isLoaded() later tells the click listener whether to
        // show the ad at once.
        rewardedAd.loadAd(AdRequest.Builder().build(), null)
        loadData()
    }

    companion object Factory {

        fun newInstance(title: String): CategoryListFragment {
            val fragment = CategoryListFragment()
            val args = Bundle()
            args.putString("title", title)
            // This is the flag that hasCategories() reads back.
            args.putBoolean("categories", true)
            fragment.arguments = args
            return fragment
        }
    }
}
