/*
 * Jumps playback one minute back on click, only while the bound player is ready and playing.
 */
package io.valvaro.audiobooks

import android.view.View

class RewindClickListener(private val fragment: PlayerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.binder!!.also { binder ->
            if (binder.isReady) {
                if (binder.isPlaying) {
                    binder.seekTo(
                        (binder.position - fragment.millisPerMinute).toInt().let {
                            // Floors at zero: position 45000 gives -15000, so it seeks to 0.
                            if (it < 0) 0 else it
                        }
                    )
                }
            }
        }
    }
}
