/*
 * Builds an authenticated GET request to the disk API's download endpoint and runs it
 * synchronously on the calling thread. It returns the "href" field of the JSON reply. The host
 * fragment supplies the token, the book folder and the HTTP client. Any exception makes call()
 * refresh the host's record list on the UI thread and return null, and a JSON error also shows a
 * toast.
 */
package io.valvaro.audiobooks

import android.util.Log
import android.widget.Toast
import okhttp3.Request
import timber.log.Timber
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.Callable

/**
 * Resolves a download link for the record file [filename] in the book's folder from the Yandex Disk
 * API. It returns null on any failure.
 */
internal class AudioLinkFetcher(private val host: BookDetailFragment, private val filename: String) : Callable<String?> {

    override fun call(): String? {
        try {
            val request = Request.Builder().apply {
                header("Authorization", "OAuth " + host.preferences.get("token"))
                // The system property can override the base URL. The path joins folder and file
                // name, then collapses a doubled slash before URL-encoding, e.g. "/books/" +
                // "/a.mp3" becomes "/books/a.mp3".
                url(System.getProperty("yandex.disk.api", "https://cloud-api.yandex.net") + "/v1/disk/resources/download" +
                        "?path=" + URLEncoder.encode((host.book.folder + filename).replace("//", "/"), "UTF-8"))
                tag("AUDIO")
            }.build()
            // execute() blocks until the reply arrives, so call() must run off the main thread.
            val response = host.client().newCall(request).execute()
            Timber.d("Download current audio link: " + host.book.current.link)
            // A reply with no body fails the !!, and a body without "href" throws JSONException;
            // both end in the catch below.
            return JSONObject(response.body()!!.string()).getString("href")
        } catch (e: Exception) {
            Log.d("TAG", e.toString())
            // If the fragment has no activity, nothing is posted and the list is not refreshed.
            host.activity?.runOnUiThread { host.refreshRecords() }
            Timber.e(e)
            if (e is JSONException) {
                host.activity?.runOnUiThread { Toast.makeText(host.context, "Аудиофайл не найден", Toast.LENGTH_LONG).show() }
            }
        }
        return null
    }
}
