package io.valvaro.audiobooks.util;

import android.content.Context;
import android.support.v4.app.aa;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

public class MediaNotificationBuilder {

    public static aa.c_2 buildNotification(final Context context, final MediaSessionCompat mediaSession) {
        final MediaControllerCompat controller = mediaSession.a();
        final MediaDescriptionCompat description = controller.a().b();

        final aa.c_2 builder = new aa.c_2(context);
        builder.c(description.f());
        builder.b(description.e());
        builder.d(description.a());
        builder.a(description.b());
        builder.a(controller.c());

        builder.b(MediaButtonReceiver.a(context, 1L));
        builder.c(1);
        return builder;
    }
}
