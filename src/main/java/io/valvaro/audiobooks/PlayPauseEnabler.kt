/*
 * Runs on the UI thread and sets the play/pause toggle's enabled state to readyState, doing
 * nothing without a fragment view.
 */
package io.valvaro.audiobooks

import android.widget.ImageView

internal class PlayPauseEnabler constructor(private val observer: ReadyObserver, private val readyState: Boolean) : Runnable {

	override fun run() {
		val playPauseToggle = observer.source.fragment.view?.findViewById<ImageView>(ResourceIds.play_pause_toggle)
		if (playPauseToggle != null) {
			playPauseToggle.isEnabled = readyState
		}
	}
}
