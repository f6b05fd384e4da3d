package io.valvaro.audiobooks.state

/**
 * Process-wide mutable counters; every caller reads and writes the same values.
 */
object IntHolder {

    var rowCount = 0

    var pageCount = 0
}
