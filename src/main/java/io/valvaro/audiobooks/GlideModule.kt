/*
 * Glide module that lets Firebase Storage references be loaded as images, by fetching their bytes
 * as an InputStream through FirebaseUI's loader.
 */
package io.valvaro.audiobooks

import android.content.Context
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.Registry
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

class GlideModule : AppGlideModule() {

    /**
     * Using append keeps Glide's built-in loaders in place and adds this one next to them for the
     * StorageReference model.
     */
    override fun registerComponents(context: Context, glide: com.bumptech.glide.Glide, registry: Registry) {
        // Maps the StorageReference model class to InputStream data through FirebaseImageLoader.Factory.
        registry.append(StorageReference::class.java, InputStream::class.java, FirebaseImageLoader.Factory())
    }
}
