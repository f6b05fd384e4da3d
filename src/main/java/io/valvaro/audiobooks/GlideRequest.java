/*
 * Narrows the return type of the builder calls it overrides, so a chain of them stays typed as
 * GlideRequest. Each override does the superclass work and then returns either this object or its
 * cast clone.
 */
package io.valvaro.audiobooks;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

// Request builder whose chained calls keep returning this type.
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so builders are created only by code in this package,
     * such as GlideRequests.as.
     */
    GlideRequest(
        Glide glide,
        RequestManager requestManager,
        Class<TranscodeType> transcodeClass,
        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions requestOptions) {
        // The superclass result is dropped and this is returned, so this relies on the base apply
        // changing this same builder in place.
        super.apply(requestOptions);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * Calls super.addListener(requestListener) and returns this.
     */
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }
}
