package io.valvaro.audiobooks;

import android.graphics.Bitmap;

import b.b.a.f.g_2;
import b.b.a.j;
import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.m;

// Request options whose chained calls keep returning this type.
public final class GlideRequestOptions extends g_2 implements Cloneable {

    @Override
    public final GlideRequestOptions I() {
        // Unlike the other overrides, this returns this and discards the superclass result, so the
        // chain stays on this instance.
        super.I();
        return this;
    }

    @Override
    public final GlideRequestOptions J() {
        // Each cast here throws ClassCastException if the superclass returns an object that is not
        // a GlideRequestOptions.
        return (GlideRequestOptions) super.J();
    }

    @Override
    public final GlideRequestOptions K() {
        return (GlideRequestOptions) super.K();
    }

    @Override
    public final GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    public final GlideRequestOptions b(boolean retain) {
        return (GlideRequestOptions) super.b(retain);
    }

    @Override
    public final GlideRequestOptions clone() {
        // The copy is a GlideRequestOptions only if super.clone keeps the runtime class, as
        // Object.clone does.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions a(q strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(j priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public final GlideRequestOptions a(boolean memoryCacheable) {
        return (GlideRequestOptions) super.a(memoryCacheable);
    }

    @Override
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.g_2 signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @Override
    public final <T> GlideRequestOptions a(i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public final GlideRequestOptions a(Class<?> clazz) {
        return (GlideRequestOptions) super.a(clazz);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public final GlideRequestOptions a(g_2 options) {
        // GlideRequests passes foreign options through here on a fresh instance.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
