package io.valvaro.audiobooks;

import android.graphics.Bitmap;

import b.b.a.f.a.h_2;
import b.b.a.f.f_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.z;
import app.log.b_2;

class BitmapLoadListener implements f_2<Bitmap> {

    final PlayerService service;

    BitmapLoadListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean a(Bitmap resource, Object model, h_2<Bitmap> target, a_2 dataSource, boolean isFirstResource) {
        // Null before the first load; the isRecycled check skips a bitmap that is already
        // recycled.
        if (service.artwork != null && !service.artwork.isRecycled()) {
            service.artwork.recycle();
        }
        // Bitmap.copy gives a separate mutable bitmap, so the next load can recycle it without
        // touching resource.
        service.artwork = resource.copy(resource.getConfig(), true);
        service.updateMetadata();
        service.updateForeground();
        return false;
    }

    @Override
    public boolean a(z e, Object model, h_2<Bitmap> target, boolean isFirstResource) {
        b_2.a(e);
        return false;
    }
}
