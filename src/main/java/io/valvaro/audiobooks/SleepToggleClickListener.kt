/*
 * Flips the sleep timer: switching on schedules a stop for the minutes label at the sleep picker's
 * selected index, switching off cancels the pending stop.
 */
package io.valvaro.audiobooks

import android.view.View
import kotlinx.android.synthetic.main.fragment_player.*

class SleepToggleClickListener(private val fragment: PlayerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.sleepTimerActive = if (!fragment.sleepTimerActive) {
            fragment.scheduleSleep(PickerValues.sleepValues()[fragment.number_picker_sleep.value])
            true
        } else {
            fragment.handler.removeCallbacks(fragment.sleepRunnable)
            false
        }
    }
}
