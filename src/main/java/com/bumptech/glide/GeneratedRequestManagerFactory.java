/*
 * Builds each request manager as a GlideRequests, using the Glide, lifecycle, tree node and
 * context that Glide passes in.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import io.valvaro.audiobooks.GlideRequests;

// Makes Glide's request managers GlideRequests, as GlideHelper expects.
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        // All four arguments pass through unchanged, and nothing is cached.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
