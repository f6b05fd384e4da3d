/*
 * Toggles playback through the media session's transport controls: pause while playing, play
 * otherwise, and nothing when the bound player has no book.
 */
package io.valvaro.audiobooks

import android.view.View

class PlayPauseClickListener(private val fragment: PlayerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.binder!!.also { binder ->
            if (binder.book != null) {
                fragment.mediaController!!.transportControls.also {
                    if (binder.isPlaying) it.pause() else it.play()
                }
            }
        }
    }
}
