/*
 * Player screen that binds to PlayerService and drives playback two ways: seeks and speed go
 * straight to the service binder, while play, pause and track changes go through a
 * MediaControllerCompat built from the binder's session token. PlayerServiceConnection fills
 * binder and mediaController on connect and clears them on disconnect, and the playback listeners
 * read them back from this fragment. Binding is made on attach, released in onStop after the
 * position is saved, and made again in onStart. A main-thread handler runs the sleep timer, which
 * stops the service and closes the activity when it fires.
 */
package io.valvaro.audiobooks

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import core.base.ui.fragment.BaseFragment
import io.valvaro.audiobaza4.R
import kotlinx.android.synthetic.main.fragment_player.*
import java.text.SimpleDateFormat
import java.util.Locale

class PlayerFragment : BaseFragment() {

    private lateinit var preferences: PlaybackPreferences

    internal lateinit var handler: Handler

    /**
     * Null before the service connects and again after onStop or a disconnect.
     */
    var binder: PlayerService.PlayerBinder? = null

    internal var mediaController: MediaControllerCompat? = null

    internal lateinit var callback: MediaControllerCompat.Callback

    private lateinit var connection: ServiceConnection

    /**
     * Set once onStop has released the binding, so that onStart binds again.
     */
    private var unbound = false

    lateinit var mAdView: AdView

    /**
     * True while the user drags the seek bar; SeekBarListener sets it on touch and clears it after
     * seeking.
     */
    internal var seeking = false

    internal val millisPerMinute = 60000

    /**
     * 180 minutes, that is 10,800,000 ms.
     */
    internal val maxSleepMillis = millisPerMinute * 180

    internal var sleepTimerActive = false

    internal val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).apply { timeZone = java.util.TimeZone.getTimeZone("GMT+03:00") }

    val sleepRunnable = StopPlaybackRunnable(this)

    override val layoutResId = R.layout.fragment_player

    override fun onAttach(context: Context) {
        super.onAttach(context)
        preferences = PlaybackPreferences(context)
    }

    /**
     * Binds to PlayerService as soon as the fragment attaches; the binding is released in onStop
     * and made again in onStart.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        handler = Handler(Looper.getMainLooper())
        callback = PlayerCallback(this, activity)
        connection = PlayerServiceConnection(this, activity)
        val intent = Intent(activity.applicationContext, PlayerService::class.java)
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun onStart() {
        super.onStart()
        if (unbound) {
            unbound = false
            activity!!.bindService(Intent(activity!!.applicationContext, PlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun resetTimeViews() {
        currentTime.text = "00:00:00"
        fullTime.text = "00:00:00"
        seek_bar.progress = 0
        seek_bar.max = 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        number_picker.run {
            displayedValues = PickerValues.speedValues()
            setOnValueChangedListener(PlaybackSpeedListener(this@PlayerFragment))
        }
        mAdView = view.findViewById(R.id.adBanner)
        mAdView.loadAd(AdRequest.Builder().build())
        // The sleep picker gets labels only; SleepToggleClickListener reads its selected value
        // when the timer is switched on.
        number_picker_sleep.run {
            displayedValues = PickerValues.sleepValues()
        }
        current_track.text = "Автоотключение через n минут: "
        seek_bar.setOnSeekBarChangeListener(SeekBarListener(this))
        play_pause_toggle?.setOnClickListener(PlayPauseClickListener(this))
        next_button.setOnClickListener(NextClickListener(this))
        previous_button.setOnClickListener(PreviousClickListener(this))
        rewind_button.setOnClickListener(RewindClickListener(this))
        forward_button.setOnClickListener(ForwardClickListener(this))
        button_turn_on.setOnClickListener(SleepToggleClickListener(this))
    }

    internal fun requireMainActivity() = activity as MainActivity

    /**
     * Does nothing for null; otherwise cancels any pending sleep run first so only one is queued,
     * e.g. "30" fires after 1,800,000 ms. A string that is not a whole number makes toLong throw.
     */
    internal fun scheduleSleep(minutes: String?) {
        minutes?.let {
            handler.removeCallbacks(sleepRunnable)
            handler.postDelayed(sleepRunnable, minutes.toLong() * millisPerMinute)
        }
    }

    /**
     * Reads the position before dropping the binder, since the position comes from the service;
     * book state is cleared only when nothing is playing.
     */
    override fun onStop() {
        super.onStop()
        binder?.also { binder ->
            binder.book?.also {
                preferences.saveRecordPosition(it.current, binder.position)
            }
            if (!binder.isPlaying) {
                preferences.clearBookState()
            }
        }
        binder = null
        mediaController?.unregisterCallback(callback)
        mediaController = null
        requireMainActivity().unbindService(connection)
        unbound = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
