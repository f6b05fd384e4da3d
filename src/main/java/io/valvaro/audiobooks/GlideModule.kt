package io.valvaro.audiobooks

import android.content.Context
import b.b.a.d.a_2
import b.b.a.k
import b.c.a.a.a.a_2.a_3
import com.google.firebase.f.g_2
import java.io.InputStream

class GlideModule : a_2() {

    override fun a(context: Context, glide: b.b.a.e_2, registry: k) {
        // Maps the g_2 model class to InputStream data through a_3.
        registry.a(g_2::class.java, InputStream::class.java, a_3())
    }
}
