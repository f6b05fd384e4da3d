/*
 * Sends each line from OkHttp's logging interceptor to Timber as a debug message with the tag
 * OkHttp.
 */
package io.valvaro.audiobooks

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

internal object OkHttpLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Timber.tag("OkHttp").d(message)
    }
}
