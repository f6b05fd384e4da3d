/*
 * Routes media session traffic between MediaSession and MediaController inside one test process
 * through Robolectric shadows. The Session shadow records the callback and metadata in static
 * fields and still runs the real methods through a reflector. Its setMetadata also pushes the
 * value to every controller built so far. Controller shadows register themselves when constructed
 * and answer getMetadata from the shared field. Each TransportControls command goes straight to
 * the recorded callback. The static state outlives any one session until resetRouting clears it.
 */
package io.valvaro.audiobooks;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's media session service, which Robolectric lacks: a controller's transport controls
 * reach the session's callback and the session's metadata reaches its controllers, in this process.
 * Registered in robolectric.properties.
 */
public final class RoutedMediaSession {

    /**
     * Shared by all sessions, so the last session to set a callback receives every controller's
     * commands; while it is null, any transport call throws NullPointerException.
     */
    static MediaSession.Callback callback;
    static MediaMetadata metadata;
    /**
     * Holds every controller built since the last reset; nothing else removes entries.
     */
    static final List<Controller> controllers = new ArrayList<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject MediaSession real;

        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler handler) {
            callback = cb;
            // The @Direct reflector runs MediaSession's own code and bypasses this shadow, which
            // avoids recursing into it and keeps the framework object's state as well.
            reflector(SessionDirect.class, real).setCallback(cb, handler);
        }

        @Implementation
        protected void setMetadata(MediaMetadata value) {
            metadata = value;
            reflector(SessionDirect.class, real).setMetadata(value);
            // Iterates over a copy, so a metadata listener that builds a new controller cannot
            // cause a ConcurrentModificationException.
            for (Controller controller : new ArrayList<>(controllers)) {
                controller.executeOnMetadataChanged(value);
            }
        }

        /** A new app process has no sessions: TestApp.launch calls this. */
        public static void resetRouting() {
            callback = null;
            metadata = null;
            controllers.clear();
        }
    }

    @ForType(MediaSession.class)
    interface SessionDirect {
        @Direct
        void setCallback(MediaSession.Callback cb, Handler handler);

        @Direct
        void setMetadata(MediaMetadata value);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Override
        @Implementation
        protected void __constructor__(android.content.Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Registers after the superclass constructor and ignores the token's session, so every
            // controller hears all later metadata changes.
            controllers.add(this);
        }

        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            // Reads the shared field rather than per-session state, so a controller built before
            // setMetadata still sees the latest value; the value is null after a reset.
            return metadata;
        }
    }

    /**
     * No session lookup happens: each command calls the stored callback synchronously on the
     * caller's thread and does not go through the Handler given to setCallback.
     */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void play() {
            callback.onPlay();
        }

        @Implementation
        protected void pause() {
            callback.onPause();
        }

        @Implementation
        protected void stop() {
            callback.onStop();
        }

        @Implementation
        protected void skipToNext() {
            callback.onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            callback.onSkipToPrevious();
        }

        @Implementation
        protected void seekTo(long position) {
            callback.onSeekTo(position);
        }
    }
}
