package io.valvaro.audiobooks

/**
 * Labels of the player screen's pickers: speeds from 0.25x to 2.0x in 0.25 steps (index 3 is
 * 1.0x), and sleep timer minutes as numeric text that PlayerFragment.scheduleSleep parses.
 */
object PickerValues {

    fun speedValues() = arrayOf("0.25x", "0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "1.75x", "2.0x")

    fun sleepValues() = arrayOf("15", "30", "45", "60", "120", "180")
}
