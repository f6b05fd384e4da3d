/*
 * Closes a nullable resource after a block; if the block failed, any close failure is attached to
 * that exception as suppressed.
 */
@file:JvmName("Closeables")

package d.d

import java.io.Closeable

@PublishedApi
internal fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {
    }
    cause == null ->
        close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
