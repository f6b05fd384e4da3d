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
import com.google.android.gms.ads.d_2
import com.google.android.gms.ads.f.b_2
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.adapters.RecordAdapter
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Record
import kotlinx.android.synthetic.main.fragment_list.*
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Lists a book's records. Records whose file already exists in the app's external files dir are
 * flagged local. In offline mode, only those records are shown.
 */
class BookDetailFragment : BaseListFragment() {

    override val layoutId = R.layout.fragment_list

    lateinit var book: Book

    /**
     * Set only through create. When true, refreshRecords shows on-disk records only.
     */
    var onlyLocal = false

    private val adapter = RecordAdapter(RecordActions(this))

    lateinit var progressDialog: ProgressDialog

    /**
     * SearchResultConsumer writes this, and it may be null. DownloadStartAction asks for the
     * permission and the ad only while it is non-null; otherwise it just refreshes the list.
     */
    var audioUrl: String? = null

    var audioName: String? = null

    private var loadingDialog: ProgressDialog? = null

    val disposables = c.b.b.a_2()

    private lateinit var rewardedAd: b_2

    private val adRetryListener = AdRetryListener(this)

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.c()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rewardedAd = b_2(context, getString(R.string.Banner_Id_3))
        val activity = activity!!
        // This uses code 54655, but onRequestPermissionsResult handles only 54654, so the answer
        // to this request is not acted on.
        if (a.b.i.a.a_2.a(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 54655)
        }
        rewardedAd.a(d_2.a_2().a(), null)
        showLoading(true)
    }

    /**
     * Offline mode builds a new list of on-disk records. Otherwise every record stays and the
     * on-disk ones get local = true. Local flags are set here but never cleared.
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
        // Falls back to the book set by create when the argument is missing or is not a Book. This
        // local shadows the property for the rest of the method.
        var book = try {
            args.getSerializable("book") as Book
        } catch (e: Exception) {
            this.book
        }
        // If the saved id matches no record, recordPosition is left unchanged.
        if (preferences.getLastRecord(book) != null) {
            book.records.firstOrNull { it.id == preferences.getLastRecord(book) }?.let {
                book.recordPosition = book.records.indexOf(it)
            }
        }
        // In ContentOverviewActivity the book is listed but playback is not started.
        if (activity !is ContentOverviewActivity) {
            mainActivity.playerFragment.binder?.playBook(book, null)
        }
        for (r in book.records) {
            if (File(activity?.getExternalFilesDir(null), r.filename).exists()) {
                r.local = true
            }
        }
        adapter.selectedId = preferences.getString("record")
        // The adapter's list is refilled in place, so it is the adapter's own list and not
        // book.records.
        adapter.records.clear()
        adapter.records.addAll(book.records)
        showContent(adapter.records.isNotEmpty())
        recycler_view.setBackgroundColor(a.b.i.a.a_2.a(context!!, R.color.colorPrimaryDark))
        recycler_view.adapter = adapter

    }

    /**
     * Both paths replace rewardedAd with a new instance. On the else path the loading dialog stays
     * open until AdRetryListener's a() closes it and calls this method again.
     */
    fun showRewardedAd() {
        if (rewardedAd.a()) {
            rewardedAd.a(activity!!, DownloadRewardListener(this))
            rewardedAd = b_2(context, getString(R.string.Banner_Id_3))
        } else {
            showLoadingDialog()
            rewardedAd = b_2(context, getString(R.string.Banner_Id_3))
            rewardedAd.a(d_2.a_2().a(), adRetryListener)
        }
    }

    /**
     * Only 54654, which comes from DownloadStartAction, is handled. A denial refreshes the list
     * and shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
            grantResults: IntArray) {
        when (requestCode) {
            54654 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An IllegalStateException from showRewardedAd is dropped here.
                    try {
                        showRewardedAd()
                    } catch (wontHappen: IllegalStateException) {
                    }
                } else {
                    refreshRecords()
                    Toast.makeText(context, "Отказано в доступе", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Enqueues a download into the app's external files dir under name. A background thread then
     * polls its progress into the dialog until the loop ends.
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
        var downloading = true
        progressDialog = ProgressDialog(context)
        progressDialog.setTitle(name)
        progressDialog.setMessage("Пожалуйста, не закрывайте это окно до конца загрузки")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        // Cancel removes the download and clears downloading, which ends the polling loop.
        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "Отменить",
                DialogInterface.OnClickListener { _, _ ->
                    downloadManager.remove(downloadId)
                    downloading = false
                })
        Thread(Runnable {
            val query = DownloadManager.Query().setFilterById(downloadId)
            do {
                var cursor = downloadManager.query(query)
                cursor.moveToFirst()
                val bytesDownloaded = cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val bytesTotal = cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // The loop ends on a successful status, or as soon as the downloaded bytes equal
                // the total.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL || bytesDownloaded == bytesTotal) {
                    downloading = false
                }
                // Multiplying as Long before dividing gives a whole percentage: 512 of 2048 bytes
                // is 25.
                val downloadProgress = (bytesDownloaded * 100L / bytesTotal).toInt()
                progressDialog.apply {
                    // The dialog closes once the progress reaches 100.
                    if (downloadProgress == 100) {
                        dismiss()
                    }
                    setProgressNumberFormat("$bytesDownloaded Кбайт + / $bytesTotal Кбайт")
                    max = 100
                    isIndeterminate = false
                    progress = downloadProgress
                    cursor.close()
                }
            } while (downloading)
        }).start()
        progressDialog.show()
    }

    private fun client(): e.D = MainApplication.client

    @SuppressLint("BinaryOperationInTimber")
    private fun searchAudio(): c.b.c_2<String> {
        h.a.b_2.a("Searching in yandex disk audio: %s", book.currentAudio)
        return c.b.c_2.a(AudioSearchCallable(this))
            .a(1L, TimeUnit.SECONDS)
            .a(c.b.a.b.b_2.a())
            .b(c.b.h.a_2.b())
    }

    private fun showLoadingDialog() {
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
     * The book travels both as a Serializable argument and directly in the property. onViewCreated
     * prefers the argument. onlyLocal is not put into the arguments.
     */
    companion object Factory {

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
