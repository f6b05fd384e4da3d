/*
 * Copies an asset into a file and closes both streams, even when the copy fails.
 */
package core.base.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream

object AssetCopier {

    /**
     * Copies the asset [name] to [file].
     */
    fun copy(file: File, context: Context, name: String) {
        // The asset opens first, so a missing asset throws before the target file is created or
        // emptied.
        context.assets.open(name).use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        }
    }
}
