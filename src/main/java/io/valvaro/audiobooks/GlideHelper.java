package io.valvaro.audiobooks;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    // Returns the request manager for the given context.
    public static GlideRequests get(Context context) {
        // The cast throws ClassCastException if the returned manager is not a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
