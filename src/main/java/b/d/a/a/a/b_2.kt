package b.d.a.a.a

import android.content.Context
import d.d.a
import java.io.File
import java.io.FileOutputStream

object b_2 {

    /**
     * Copies the asset [name] to [file].
     */
    fun a(file: File, context: Context, name: String) {
        context.assets.open(name).use { input ->
            FileOutputStream(file).use { output -> input.a(output) }
        }
    }
}
