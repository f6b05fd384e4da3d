package io.valvaro.audiobooks

import android.widget.Toast
import com.google.android.gms.ads.f.a_2
import com.google.android.gms.ads.f.c_2
import io.valvaro.audiobooks.util.RelaxFolder

class DownloadRewardListener internal constructor(private val host: BookDetailFragment) : c_2() {

    /**
     * Stays false until a reward arrives, so the other callback can tell a skipped ad from a
     * completed one.
     */
    private var rewarded = false

    override fun a(reward: a_2) {
        super.a(reward)
        RelaxFolder.create(host.context)
        rewarded = true
        // audioUrl and audioName must be set before this callback, or the !! throws.
        host.downloadRecord(host.audioUrl!!, host.audioName!!)
        host.refreshRecords()
    }

    override fun a() {
        super.a()
        if (!rewarded) {
            Toast.makeText(host.context, "Посмотрите рекламу, что бы скачать", Toast.LENGTH_LONG).show()
        }
        host.refreshRecords()
    }
}
