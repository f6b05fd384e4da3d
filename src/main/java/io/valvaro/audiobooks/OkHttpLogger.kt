package io.valvaro.audiobooks

import e.b.a_2
import app.log.b_2

internal object OkHttpLogger : a_2.b_2 {

    override fun a(s: String) {
        // Each message is forwarded under the fixed name "OkHttp".
        b_2.a("OkHttp").a(s)
    }
}
