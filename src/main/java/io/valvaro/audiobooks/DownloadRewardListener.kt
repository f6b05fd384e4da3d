/*
 * Callback for the ad shown before a download. Earning the reward creates the folder, marks the
 * flag and starts the download with the host's audioUrl and audioName. Closing without a reward
 * shows a toast, and both paths refresh the record list.
 */
package io.valvaro.audiobooks

import android.widget.Toast
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import io.valvaro.audiobooks.util.RelaxFolder

class DownloadRewardListener internal constructor(private val host: BookDetailFragment) : RewardedAdCallback() {

    private var rewarded = false

    override fun onUserEarnedReward(reward: RewardItem) {
        super.onUserEarnedReward(reward)
        RelaxFolder.create(host.context)
        rewarded = true
        // audioUrl and audioName must be set before the ad is shown, or the !! throws.
        host.downloadRecord(host.audioUrl!!, host.audioName!!)
        host.refreshRecords()
    }

    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        if (!rewarded) {
            Toast.makeText(host.context, "Посмотрите рекламу, что бы скачать", Toast.LENGTH_LONG).show()
        }
        host.refreshRecords()
    }
}
