package io.valvaro.audiobooks

import android.util.Log
import android.widget.Toast
import e.G
import app.log.b_2
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.Callable

/**
 * Resolves a download link for the book's current audio from the Yandex Disk API. It returns null
 * on any failure.
 */
internal class AudioLinkFetcher(private val host: BookDetailFragment) : Callable<String?> {

    override fun call(): String? {
        try {
            val requestBuilder = G.a_2().apply {
                a("Authorization", "OAuth " + host.preferences.getString("token"))
                b("https://cloud-api.yandex.net/v1/disk/resources/download" +
                        "?path=" + URLEncoder.encode(host.book.currentAudio, "UTF-8"))
                a("AUDIO" as Any)
            }.a()
            val response = host.api.a(requestBuilder).execute()
            b_2.a("Download current audio link: " + host.book.current.link)
            val stream = response.o()!!
            val responeAnswer = stream.s()
            val result = JSONObject(responeAnswer)
            // The link is the "href" field. A missing field raises JSONException.
            return result.getString("href")
        } catch (e: Exception) {
            Log.d("TAG", e.toString())
            host.refreshRecords()
            b_2.a(e)
            // Only JSON failures show the not-found toast; any other error just refreshes records.
            if (e is JSONException) {
                Toast.makeText(host.context, "Аудиофайл не найден", Toast.LENGTH_LONG).show()
            }
        }
        return null
    }
}
