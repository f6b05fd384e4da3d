/*
 * Fills a notification builder from the media session's current metadata: title, subtitle,
 * description and large icon. Tapping it opens the session's activity, and dismissing it sends
 * ACTION_STOP through MediaButtonReceiver. The builder comes back unbuilt, so a small icon,
 * actions or a style can still be added before build.
 */
package io.valvaro.audiobooks.util;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public class MediaNotificationBuilder {

    public static NotificationCompat.Builder buildNotification(final Context context, final MediaSessionCompat mediaSession) {
        final MediaControllerCompat controller = mediaSession.getController();
        // Metadata must already be set on the session; with none, getMetadata returns null and
        // this line throws.
        final MediaDescriptionCompat description = controller.getMetadata().getDescription();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(description.getTitle());
        builder.setContentText(description.getSubtitle());
        builder.setSubText(description.getDescription());
        builder.setLargeIcon(description.getIconBitmap());
        builder.setContentIntent(controller.getSessionActivity());

        builder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP));
        // Public visibility shows the full content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder;
    }
}
