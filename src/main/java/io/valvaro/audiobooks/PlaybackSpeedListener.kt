/*
 * Turns the speed picker's index into a playback rate and applies it once the player is ready.
 */
package io.valvaro.audiobooks

import com.shawnlin.numberpicker.NumberPicker

class PlaybackSpeedListener(private val fragment: PlayerFragment) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        fragment.binder!!.also { binder ->
            if (binder.isReady) {
                // Index 0 gives 0.25x, index 3 gives 1.0x, in quarter steps.
                binder.setSpeed((newVal + 1) * 0.25f)
            }
        }
    }
}
