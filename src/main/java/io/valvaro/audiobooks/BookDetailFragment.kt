/*
 * Shows a book's records as a list, marks those that already exist as files in the app's external
 * files directory, and downloads new ones through DownloadManager behind a rewarded ad. The action
 * and consumers built around RecordActions set audioUrl and audioName, check storage permission
 * and then call showRewardedAd, which shows the ad with a DownloadRewardListener holding this
 * fragment. downloadRecord enqueues one file, shows a progress dialog and starts a
 * DownloadProgressPoller thread. That thread shares one downloading flag with the dialog's cancel
 * button. The book comes from the "book" argument or from the create factory.
 */
package io.valvaro.audiobooks

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.adapters.RecordAdapter
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import kotlinx.android.synthetic.main.fragment_list.*
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.TimeUnit

class BookDetailFragment : BaseListFragment() {

    override val layoutResId = R.layout.fragment_list

    /**
     * Set by create. onViewCreated reads the "book" argument first and uses this field only when
     * reading the argument fails.
     */
    lateinit var book: Book

    /**
     * When true, refreshRecords lists only records whose file exists. Only create sets it, from
     * the download flag.
     */
    var onlyLocal = false

    private val adapter = RecordAdapter(RecordActions(this))

    lateinit var progressDialog: ProgressDialog

    /**
     * Set by SearchResultConsumer. DownloadStartAction goes on to the ad only when this is
     * non-null.
     */
    var audioUrl: String? = null

    var audioName: String? = null

    /**
     * Used only by the ad retry path. dismissLoadingDialog does nothing while this is null.
     */
    private var loadingDialog: ProgressDialog? = null

    override val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Created and first loaded in onCreate with no load callback. showRewardedAd replaces it after
     * each use.
     */
    private lateinit var rewardedAd: RewardedAd

    private val adRetryListener = AdRetryListener(this)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the subscriptions held in disposables once the view is gone.
        disposables.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rewardedAd = RewardedAd(context, getString(R.string.Banner_Id_3))
        val activity = activity!!
        // Asks for storage write access up front. The result reaches onRequestPermissionsResult,
        // whose when block matches only 54654.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 54655)
        }
        // Preloaded with a null listener, so a later showRewardedAd call finds it loaded if the
        // load has already finished.
        rewardedAd.loadAd(AdRequest.Builder().build(), null)
        showLoading(true)
    }

    /**
     * Offline mode builds a new list from the existing files only. Otherwise every record stays in
     * the list and those with a file get local = true. This method only ever sets local to true,
     * never back to false.
     */
    fun refreshRecords() {
        if (onlyLocal) {
            adapter.records = ArrayList<Record>().apply {
                for (record in book.records) {
                    if (File(activity?.getExternalFilesDir(null), record.filename).exists()) {
                        add(record)
                    }
                }
            }
        } else {
            book.records.forEach {
                if (File(activity?.getExternalFilesDir(null), it.filename).exists()) {
                    it.local = true
                }
            }
            adapter.records = book.records
        }
        adapter.notifyDataSetChanged()
    }

    override fun onItemId(id: String) {
        adapter.selectedId = id
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument takes priority. The field is used only when reading the argument throws,
        // for example when it is null or not a Book.
        var book = try {
            args.getSerializable("book") as Book
        } catch (e: Exception) {
            this.book
        }
        // Looks up the record whose id matches the last saved one and stores its index in
        // recordPosition. If no record matches, recordPosition keeps its old value.
        if (preferences.getLastRecord(book) != null) {
            book.records.firstOrNull { it.id == preferences.getLastRecord(book) }?.let {
                book.recordPosition = book.records.indexOf(it)
            }
        }
        if (activity !is ContentOverviewActivity) {
            // Outside ContentOverviewActivity, the player is handed the book with a null second
            // argument.
            mainActivity.playerFragment.binder?.playBook(book, null)
        }
        for (r in book.records) {
            if (File(activity?.getExternalFilesDir(null), r.filename).exists()) {
                r.local = true
            }
        }
        adapter.selectedId = preferences.get("record")
        // The adapter's list is cleared and refilled in place, whereas refreshRecords replaces it
        // with a new list.
        adapter.records.clear()
        adapter.records.addAll(book.records)
        showContent(adapter.records.isNotEmpty())
        recycler_view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        recycler_view.adapter = adapter

    }

    /**
     * Both paths replace rewardedAd with a new instance. On the else path the loading dialog stays
     * open until AdRetryListener's onRewardedAdLoaded() closes it and calls this method again.
     */
    fun showRewardedAd() {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity!!, DownloadRewardListener(this))
            // The new instance is not loaded here, so the next call takes the else branch and
            // loads it with adRetryListener.
            rewardedAd = RewardedAd(context, getString(R.string.Banner_Id_3))
        } else {
            showLoadingDialog()
            rewardedAd = RewardedAd(context, getString(R.string.Banner_Id_3))
            rewardedAd.loadAd(AdRequest.Builder().build(), adRetryListener)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
            grantResults: IntArray) {
        when (requestCode) {
            // Only the request code sent by DownloadStartAction is handled. When access is
            // granted, the download flow goes on to the rewarded ad.
            54654 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // An IllegalStateException from this call is swallowed, for example one
                        // from getString on a detached fragment.
                        showRewardedAd()
                    } catch (wontHappen: IllegalStateException) {
                    }
                } else {
                    // On denial, the list is refreshed and a long toast is shown.
                    refreshRecords()
                    Toast.makeText(context, "Отказано в доступе", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Saves the file under name in the app's external files directory, the same place
     * refreshRecords checks, so a finished file later shows as local. Because the dialog is not
     * cancelable, its neutral button (CancelDownloadListener, given the download id) is the user's
     * only way out.
     */
    fun downloadRecord(downloadPath: String, name: String) {
        val activity = activity!!
        val file = File(activity.getExternalFilesDir(null), name)
        val uri = Uri.parse(downloadPath)
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(name)
        request.setVisibleInDownloadsUi(true)
        request.setDestinationUri(Uri.fromFile(file))
        val downloadManager = this.activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)
        // Shared between the cancel listener and the poller thread, so it must be safe to read and
        // write from both threads.
        val downloading = AtomicBoolean(true)
        progressDialog = ProgressDialog(context)
        progressDialog.setTitle(name)
        progressDialog.setMessage("Пожалуйста, не закрывайте это окно до конца загрузки")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "Отменить",
                CancelDownloadListener(this, downloading, downloadManager, downloadId))
        // The poller runs on its own thread with the same download id and flag, and it is started
        // before the dialog is shown.
        Thread(DownloadProgressPoller(this, downloading, downloadId, downloadManager)).start()
        progressDialog.show()
    }

    /**
     * Gives code that holds this fragment access to the application's shared OkHttpClient.
     */
    fun client(): okhttp3.OkHttpClient = MainApplication.client

    @SuppressLint("BinaryOperationInTimber")
    fun searchAudio(filename: String): io.reactivex.Observable<String> {
        timber.log.Timber.d("Searching in yandex disk audio: %s", filename)
        return io.reactivex.Observable.fromCallable<String>(AudioLinkFetcher(this, filename))
            .delay(1L, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private fun showLoadingDialog() {
        // Each call creates a new dialog and overwrites the reference, so dismissLoadingDialog
        // closes only the most recent one.
        loadingDialog = ProgressDialog(context).apply {
            setTitle("Загрузка")
            setMessage("Пожалуйста, подождите")
            show()
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Hides the list while loading. onCreate calls it before the view exists, so there it does
     * nothing, and showContent in onViewCreated shows the records.
     */
    private fun showLoading(loading: Boolean) {
        view?.findViewById<View>(R.id.recycler_view)?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    companion object Factory {

        /**
         * The book goes into both the arguments and the field, but onlyLocal is kept only in the
         * field and is not written to the arguments.
         */
        fun create(book: Book, offline: Boolean) = BookDetailFragment().apply {
            arguments = Bundle().apply {
                putString("title", book.name)
                putSerializable("book", book)
            }
            this.book = book
            this.onlyLocal = offline
        }
    }
}
