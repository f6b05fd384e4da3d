/*
 * Stops the service when still bound, then finishes the host activity.
 */
package io.valvaro.audiobooks

class StopPlaybackRunnable(private val fragment: PlayerFragment) : Runnable {

    override fun run() {
        fragment.binder?.service?.stop()
        fragment.activity?.finish()
    }
}
