/*
 * Sends each readiness value to the UI thread as a PlayPauseEnabler.
 */
package io.valvaro.audiobooks

import io.reactivex.functions.Consumer

internal class ReadyObserver constructor(val source: PlayerServiceConnection) : Consumer<Boolean> {

	override fun accept(ready: Boolean) {
		source.activity.runOnUiThread(PlayPauseEnabler(this, ready))
	}
}
