package io.valvaro.audiobooks;

import android.content.Context;

import b.b.a.e_2;
import b.b.a.f.f_2;
import b.b.a.f.g_2;
import b.b.a.n;
import b.b.a.q;

// Request builder whose chained calls keep returning this type.
public class GlideRequest<TranscodeType> extends n<TranscodeType> implements Cloneable {

    GlideRequest(
        e_2 glide,
        q requestManager,
        Class<TranscodeType> transcodeClass,
        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> a(g_2 requestOptions) {
        // These setters return this rather than the superclass result, keeping the chain typed as
        // GlideRequest.
        super.a(requestOptions);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * Not an override: exposes super.a(requestListener) under a readable name and returns this.
     */
    public GlideRequest<TranscodeType> addListener(f_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }
}
