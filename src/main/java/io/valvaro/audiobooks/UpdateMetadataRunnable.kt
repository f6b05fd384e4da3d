/*
 * Applies new media metadata to the player fragment: the title fills the current-track label, the
 * media id goes to the list fragment's onItemId, and the speed picker is synced from the bound
 * service.
 */
package io.valvaro.audiobooks

import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import kotlinx.android.synthetic.main.fragment_player.*

internal class UpdateMetadataRunnable(
    private val owner: PlayerCallback,
    private val metadata: MediaMetadataCompat?
) : Runnable {

    override fun run() {
        // Nothing is updated while fragment.view is null.
        owner.fragment.view ?: return
        val recordId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val chapter = metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        // TextUtils.isEmpty is also true for null, so missing metadata shows the fixed placeholder
        // text.
        if (!TextUtils.isEmpty(chapter)) {
            owner.fragment.current_track.text = chapter
        } else {
            owner.fragment.current_track.text = "Не выбрана аудиозапись для воспроизведения"
        }
        if (!TextUtils.isEmpty(recordId)) {
            // The non-null assertion holds because isEmpty returned false, which rules out null.
            owner.fragment.requireMainActivity().listFragment.onItemId(recordId!!)
        }
        // With no binder the speed is taken as 1, giving index (1 - 0.25) / 0.25 = 3; a speed of
        // 1.5 gives 5.
        if (metadata != null) {
            // speed picker steps by 0.25 starting at 0.25
            owner.fragment.number_picker.value = Math.round(((owner.fragment.binder?.getSpeed()
                ?: 1f) - 0.25f) / 0.25f)
        }
    }
}
