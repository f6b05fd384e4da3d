/*
 * Jumps playback one minute ahead on click, only while the bound player is ready and playing.
 */
package io.valvaro.audiobooks

import android.view.View

class ForwardClickListener(private val fragment: PlayerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.binder!!.also { binder ->
            if (binder.isReady) {
                if (binder.isPlaying) {
                    binder.seekTo(
                        (binder.position + fragment.millisPerMinute).let {
                            // Caps at the end: position 70000 with duration 100000 gives 130000,
                            // so it seeks to 100000.
                            if (it > binder.duration) binder.duration else it
                        }.toInt()
                    )
                }
            }
        }
    }
}
