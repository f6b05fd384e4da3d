/*
 * Reacts to ExoPlayer events for PlayerService; only state changes and errors have any effect, and
 * every other callback is empty. Reaching READY clears the service's firstRun flag and saves
 * progress when playback is wanted. Reaching ENDED while playing advances through the session
 * callback's skip-to-next path, which resolves and prepares the next track.
 */
package io.valvaro.audiobooks;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import timber.log.Timber;

class PlayerEventListener implements Player.EventListener {

    final PlayerService service;

    PlayerEventListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                // Cleared here and set again by onSkipToNext and onSkipToPrevious whenever the track changes.
                service.firstRun = false;
                // A READY event while paused saves nothing, so progress is written only when the
                // player is set to play.
                if (playWhenReady) {
                    service.saveProgress();
                }
                break;
            case Player.STATE_ENDED:
                // Moving to the next track goes through onSkipToNext, the same path as a skip command.
                if (playWhenReady) {
                    service.sessionCallback.onSkipToNext();
                }
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are only logged, and nothing on the media session changes here.
        Timber.e(error);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
