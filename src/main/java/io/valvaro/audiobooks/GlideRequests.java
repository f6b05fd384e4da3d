package io.valvaro.audiobooks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

// Request manager that hands out GlideRequest builders.
public class GlideRequests extends RequestManager {

    public GlideRequests(
        Glide glide,
        Lifecycle lifecycle,
        RequestManagerTreeNode treeNode,
        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
        Class<ResourceType> resourceClass) {
        // The casts in asBitmap, asDrawable and load succeed only if the superclass builds its requests through
        // this method.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    // Wraps foreign options so that they are always GlideRequestOptions.
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // An instance already of this type is passed through as is; any other is applied to a
        // fresh GlideRequestOptions first.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
