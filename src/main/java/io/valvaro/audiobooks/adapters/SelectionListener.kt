/*
 * Receives the clicked row's item, typed as Any, from the list adapters.
 */
package io.valvaro.audiobooks.adapters

interface SelectionListener {

    fun onItemClick(item: Any)
}
