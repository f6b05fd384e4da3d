/*
 * Consumes Long ticks and copies the player binder's duration and position onto the seek bar and
 * two time labels. Before the binder is ready, the fragment's time views are reset instead.
 */
package io.valvaro.audiobooks

import android.widget.SeekBar
import android.widget.TextView
import io.reactivex.functions.Consumer

/**
 * Updates the seek bar and time labels on each tick; ticks are ignored while fragment.view or the
 * binder is null.
 */
internal class ProgressObserver constructor(val source: PlayerServiceConnection) : Consumer<Long> {

	override fun accept(tick: Long) {
		val fragment = source.fragment
		if (fragment.view != null && fragment.binder != null) {
			if (fragment.binder!!.isReady) {
				val seekBar = fragment.view!!.findViewById<SeekBar>(ResourceIds.seek_bar)
				// max is only reassigned when the duration changes.
				if (seekBar.max != fragment.binder!!.duration) {
					seekBar.max = fragment.binder!!.duration
				}
				// While the user drags, the bar keeps the dragged position, so the current-time
				// label shows it too.
				if (!fragment.seeking) {
					seekBar.progress = fragment.binder!!.position
				}
				val currentTimeView = fragment.view!!.findViewById<TextView>(ResourceIds.currentTime)
				// Both labels subtract maxSleepMillis: progress 65000 with maxSleepMillis 5000
				// formats 60000.
				currentTimeView.text = fragment.timeFormat.format(seekBar.progress - fragment.maxSleepMillis)
				val fullTimeView = fragment.view!!.findViewById<TextView>(ResourceIds.fullTime)
				fullTimeView.text = fragment.timeFormat.format(seekBar.max - fragment.maxSleepMillis)
			} else {
				fragment.resetTimeViews()
			}
		}
	}
}
