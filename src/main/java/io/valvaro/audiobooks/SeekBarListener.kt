/*
 * Seeks the player to the bar's progress when the user lets go, and marks the fragment as seeking
 * from touch start until then.
 */
package io.valvaro.audiobooks

import android.widget.SeekBar

class SeekBarListener(private val fragment: PlayerFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.binder!!.also { binder ->
            if (binder.isReady) {
                binder.seekTo(seekBar.progress)
            }
        }
        fragment.seeking = false
    }
}
