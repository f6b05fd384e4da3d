package io.valvaro.audiobooks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.b.a.c.i;
import b.b.a.c.o;
import b.b.a.e_2;
import b.b.a.f.g_2;
import b.b.a.q;

// Request manager that hands out GlideRequest builders.
public class GlideRequests extends q {

    public GlideRequests(
        e_2 glide,
        i lifecycle,
        o treeNode,
        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> a(
        Class<ResourceType> resourceClass) {
        // The casts in b, c and load succeed only if the superclass builds its requests through
        // this method.
        return new GlideRequest<>(d, this, resourceClass, e);
    }

    @Override
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }

    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    // Wraps foreign options so that they are always GlideRequestOptions.
    @Override
    protected void a(g_2 toSet) {
        // An instance already of this type is passed through as is; any other is applied to a
        // fresh GlideRequestOptions first.
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideRequestOptions().a(toSet));
        }
    }
}
