/*
 * Forwards media controller callbacks to the player screen. Metadata changes are posted to the UI
 * thread as an UpdateMetadataRunnable, which reaches the fragment through this callback's fragment
 * field. Playback state changes switch the play/pause icon, and a stop also resets the time views.
 */
package io.valvaro.audiobooks

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import io.valvaro.audiobaza4.R
import kotlinx.android.synthetic.main.fragment_player.*

class PlayerCallback internal constructor(
    internal val fragment: PlayerFragment,
    private val activity: Activity
) : MediaControllerCompat.Callback() {

    @SuppressLint("SetTextI18n")
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // runOnUiThread runs the update at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(UpdateMetadataRunnable(this, metadata))
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        // Stops when fragment.view is null. A null state or any other state leaves the button
        // unchanged.
        fragment.view ?: return
        when (state?.state) {
            PlaybackStateCompat.STATE_PLAYING ->
                fragment.play_pause_toggle?.setImageResource(R.drawable.ic_pause_white_48dp)
            PlaybackStateCompat.STATE_PAUSED ->
                fragment.play_pause_toggle?.setImageResource(R.drawable.ic_play_arrow_white_48dp)
            // Stopped shows the same play icon as paused and also clears the time displays.
            PlaybackStateCompat.STATE_STOPPED -> {
                fragment.play_pause_toggle?.setImageResource(R.drawable.ic_play_arrow_white_48dp)
                fragment.resetTimeViews()
            }
        }
    }
}
