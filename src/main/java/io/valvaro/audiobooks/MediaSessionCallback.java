package io.valvaro.audiobooks;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.valvaro.audiobooks.util.CallCanceller;

/**
 * Routes media session commands to PlayerService; each handler publishes a session state and
 * copies it into service.playbackState before calling updateForeground.
 */
class MediaSessionCallback extends MediaSessionCompat.Callback {

    final PlayerService service;

    MediaSessionCallback(PlayerService service) {
        super();
        this.service = service;
    }

    // Pauses playback and remembers the position.
    @Override
    public void onPause() {
        if (service.player.getPlayWhenReady()) {
            service.player.setPlayWhenReady(false);
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so this sits under the same guard as the player call, matching the
            // registration in onPlay.
            service.unregisterReceiver(service.noisyReceiver);
        }
        if (service.currentBook != null) {
            service.bookStore.saveRecordPosition(service.currentBook.getCurrent(), (int) service.player.getCurrentPosition());
        }
        service.mediaSession.setPlaybackState(service.stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                service.player.getCurrentPosition(), service.player.getPlaybackParameters().speed).build());
        service.playbackState = PlaybackStateCompat.STATE_PAUSED;
        service.updateForeground();
    }

    // Starts or resumes playback.
    @Override
    public void onPlay() {
        if (service.currentBook == null) {
            return;
        }
        if (!service.player.getPlayWhenReady()) {
            // An explicit startService keeps the service running on its own until stopSelf in onStop,
            // even after clients unbind.
            service.startService(new Intent(service.getApplicationContext(), PlayerService.class));
            service.mediaSession.setPlaybackState(service.stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                    service.player.getCurrentPosition(), 1f).build());
            service.playbackState = PlaybackStateCompat.STATE_PLAYING;
            service.updateMetadata();
            service.updateForeground();
            // Clears earlier subscriptions and cancels calls tagged "AUDIO" before the new
            // resolveAudioLink subscription is added; onSkipToNext and onSkipToPrevious keep the same order.
            service.disposables.clear();
            CallCanceller.cancelByTag(service.httpClient(), "AUDIO");
            service.disposables.add(service.resolveAudioLink().subscribe(resolved -> {
                if (resolved && service.preparePlayback()) {
                    // Audio focus is requested once per prepared cycle; onStop clears prepared and
                    // abandons focus through the matching branch, a refusal clears it at once.
                    if (!service.prepared) {
                        service.prepared = true;
                        final int result;
                        // API 26 and later take an AudioFocusRequest; older levels use the
                        // listener, stream and duration form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            result = service.audioManager.requestAudioFocus(service.focusRequest);
                        } else {
                            result = service.audioManager.requestAudioFocus(service.focusListener,
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        }
                        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            // Not granted: the next play asks again.
                            service.prepared = false;
                            return;
                        }
                    }
                    // The noisy receiver is registered just before the player call, pairing with
                    // the unregister in onPause and onStop.
                    service.mediaSession.setActive(true);
                    service.registerReceiver(service.noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                    service.player.setPlayWhenReady(true);
                } else {
                    // A failed link resolution or preparePlayback takes the full stop path in onStop,
                    // which also stops the service.
                    service.sessionCallback.onStop();
                }
            }));
        } else {
            // This branch only republishes the state; no link is resolved and focus is not
            // requested.
            service.mediaSession.setPlaybackState(service.stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                    service.player.getCurrentPosition(), service.player.getPlaybackParameters().speed).build());
            service.playbackState = PlaybackStateCompat.STATE_PLAYING;
            service.updateForeground();
        }
    }

    // Moves to the next track.
    @Override
    public void onSkipToNext() {
        if (service.currentBook == null) {
            return;
        }
        // firstRun stays true until PlayerEventListener sees STATE_READY.
        service.firstRun = true;
        if (service.currentBook != null) {
            // Saved before setNext, so the position is stored against the track being left.
            service.bookStore.saveRecordPosition(service.currentBook.getCurrent(), (int) service.player.getCurrentPosition());
        }
        service.currentBook.setNext();
        service.updateMetadata();
        service.updateForeground();
        service.disposables.clear();
        CallCanceller.cancelByTag(service.httpClient(), "AUDIO");
        service.disposables.add(service.resolveAudioLink().subscribe(resolved -> {
            if (!resolved || !service.preparePlayback()) {
                service.sessionCallback.onStop();
            }
        }));
    }

    // Moves to the previous track.
    @Override
    public void onSkipToPrevious() {
        if (service.currentBook == null) {
            return;
        }
        service.firstRun = true;
        if (service.currentBook != null) {
            service.bookStore.saveRecordPosition(service.currentBook.getCurrent(), (int) service.player.getCurrentPosition());
        }
        service.currentBook.setPrevious();
        service.updateMetadata();
        service.updateForeground();
        service.disposables.clear();
        CallCanceller.cancelByTag(service.httpClient(), "AUDIO");
        service.disposables.add(service.resolveAudioLink().subscribe(resolved -> {
            if (!resolved || !service.preparePlayback()) {
                service.sessionCallback.onStop();
            }
        }));
    }

    // Stops playback, releases audio focus and stops the service.
    @Override
    public void onStop() {
        service.bookStore.clearBookState();
        service.saveProgress();
        if (service.player.getPlayWhenReady()) {
            service.player.setPlayWhenReady(false);
            service.unregisterReceiver(service.noisyReceiver);
        }
        if (service.currentBook != null) {
            service.bookStore.saveRecordPosition(service.currentBook.getCurrent(), (int) service.player.getCurrentPosition());
        }
        service.player.stop(true);
        // Mirrors the request in onPlay: only when prepared is set, and split at the same API 26 check.
        if (service.prepared) {
            service.prepared = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.audioManager.abandonAudioFocusRequest(service.focusRequest);
            } else {
                service.audioManager.abandonAudioFocus(service.focusListener);
            }
        }
        service.mediaSession.setActive(false);
        service.mediaSession.setPlaybackState(service.stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED,
                service.player.getCurrentPosition(), service.player.getPlaybackParameters().speed).build());
        service.playbackState = PlaybackStateCompat.STATE_STOPPED;
        service.updateForeground();
        service.stopSelf();
    }

    // Seeks only while playback is active.
    @Override
    public void onSeekTo(long pos) {
        if (service.player.getPlayWhenReady()) {
            service.player.seekTo(pos);
        }
    }
}
