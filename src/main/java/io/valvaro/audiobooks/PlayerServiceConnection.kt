/*
 * Wires the fragment to PlayerService once bound: stores the binder, builds a media controller
 * from its session token, and starts the ready and 300 ms progress subscriptions; a disconnect
 * tears all of these down.
 */
package io.valvaro.audiobooks

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PlayerServiceConnection(
    val fragment: PlayerFragment,
    val activity: Activity
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            fragment.binder = service as PlayerService.PlayerBinder
            fragment.binder!!.run {
                fragment.mediaController = MediaControllerCompat(activity, sessionToken)
                fragment.mediaController!!.run {
                    registerCallback(fragment.callback)
                    // Pushes the current state and metadata into the callback at once, so the
                    // screen is updated without waiting for the next change.
                    fragment.callback.onPlaybackStateChanged(playbackState)
                    fragment.callback.onMetadataChanged(metadata)
                }
                // Clearing first keeps a reconnect from stacking a second set of subscriptions.
                fragment.disposables.clear()
                fragment.disposables.add(readySubject.subscribe(ReadyObserver(this@PlayerServiceConnection)))
                // Ticks every 300 ms from time zero on the main thread, so ProgressObserver may
                // touch views.
                fragment.disposables.add(Observable.interval(
                    0, 300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
                ).subscribe(ProgressObserver(this@PlayerServiceConnection), IgnoreErrorConsumer))
            }
        } catch (e: Exception) {
            // errors while wiring up the controller are ignored
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        if (!fragment.disposables.isDisposed) {
            fragment.disposables.clear()
        }
        fragment.binder = null
        fragment.mediaController?.unregisterCallback(fragment.callback)
        fragment.mediaController = null
    }
}
