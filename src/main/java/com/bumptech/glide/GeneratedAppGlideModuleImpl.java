/*
 * Sends each option, registry and manifest-parsing callback to one GlideModule instance that lives
 * as long as this object, so the app's own settings reach Glide's builder and registry.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import io.valvaro.audiobooks.GlideModule;

import java.util.Collections;
import java.util.Set;

// Hands the app's GlideModule and the GlideRequests factory to Glide, which looks this class up by name.
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlideModule appGlideModule = new GlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Returns a new factory on each call; the factory keeps no fields, so the instances behave
        // the same.
        return new GeneratedRequestManagerFactory();
    }
}
