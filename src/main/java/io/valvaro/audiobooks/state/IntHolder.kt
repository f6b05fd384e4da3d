/*
 * Holds two process-wide mutable integers, both starting at zero.
 */
package io.valvaro.audiobooks.state

object IntHolder {

    var categoryOpens = 0

    var bookOpens = 0
}
