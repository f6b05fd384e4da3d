package io.valvaro.audiobooks

import android.view.View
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
				val seekBar = fragment.view!!.findViewById<View>(ResourceIds.seek_bar) as SeekBar
				val maxDuration = seekBar.max
				// max is rewritten only when the duration changes, e.g. after another record
				// loads.
				if (maxDuration != fragment.binder!!.duration) {
					val seekBar = fragment.view!!.findViewById<View>(ResourceIds.seek_bar) as SeekBar
					seekBar.max = fragment.binder!!.duration
				}
				// Skipped while the user drags the bar, so ticks do not move the thumb away from
				// the finger.
				if (!fragment.seeking) {
					val seekBar = fragment.view!!.findViewById<View>(ResourceIds.seek_bar) as SeekBar
					seekBar.progress = fragment.binder!!.position
				}
				val currentTimeView = fragment.view!!.findViewById<View>(ResourceIds.currentTime) as TextView
				val timeFormat = fragment.timeFormat
				val progressSeekBar = fragment.view!!.findViewById<View>(ResourceIds.seek_bar) as SeekBar
				// Both labels subtract maxSleepMillis, e.g. progress 65000 with maxSleepMillis
				// 5000 shows as 60000.
				currentTimeView.text = timeFormat!!.format(progressSeekBar.progress - fragment.maxSleepMillis)
				val fullTimeView = fragment.view!!.findViewById<View>(ResourceIds.fullTime) as TextView
				val timeFormat_ = fragment.timeFormat
				val maxSeekBar = fragment.view!!.findViewById<View>(ResourceIds.seek_bar) as SeekBar
				fullTimeView.text = timeFormat_!!.format(maxSeekBar.max - fragment.maxSleepMillis)
			} else {
				fragment.resetTimeViews()
			}
		}
	}
}
