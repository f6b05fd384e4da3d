/*
 * Turns a finished Glide bitmap load into PlayerService artwork, then refreshes the service's
 * metadata and foreground state; a failed load is only logged.
 */
package io.valvaro.audiobooks;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import timber.log.Timber;

class BitmapLoadListener implements RequestListener<Bitmap> {

    final PlayerService service;

    BitmapLoadListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (service.artwork != null && !service.artwork.isRecycled()) {
            service.artwork.recycle();
        }
        // The previous artwork is recycled first, then a mutable copy of the new bitmap is kept,
        // so the service holds its own bitmap.
        service.artwork = resource.copy(resource.getConfig(), true);
        service.updateMetadata();
        service.updateForeground();
        // Returning false lets Glide still pass the resource on to the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        Timber.e(e);
        return false;
    }
}
