/*
 * Error consumer that drops every throwable; the progress ticker uses it.
 */
package io.valvaro.audiobooks

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
    }
}
