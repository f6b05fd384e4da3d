package io.valvaro.audiobooks;

import b.e.b.a.I;
import b.e.b.a.f_2;
import b.e.b.a.i.C;
import b.e.b.a.k.i;
import b.e.b.a.x;
import b.e.b.a.y.a_2;
import app.log.b_2;

/**
 * Player events; only the state change handler acts, the other callbacks are left empty.
 */
class PlayerEventListener implements a_2 {

    final PlayerService service;

    PlayerEventListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void a(I timeline, Object manifest, int reason) {

    }

    @Override
    public void a(C trackGroups, i trackSelections) {

    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // ready
            case 3:
                // Cleared here and set again by f and g whenever the track changes.
                service.firstRun = false;
                if (playWhenReady) {
                    service.saveProgress();
                }
                break;
            // ended
            case 4:
                // Moving to the next track goes through f, the same path as a skip command.
                if (playWhenReady) {
                    service.sessionCallback.f();
                }
                break;
        }
    }

    @Override
    public void b(int repeatMode) {

    }

    @Override
    public void a(f_2 error) {
        b_2.a(error);
    }

    @Override
    public void a(x playbackParameters) {

    }

    @Override
    public void a() {

    }
}
