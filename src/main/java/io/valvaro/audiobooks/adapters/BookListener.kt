/*
 * Adds a toggled-favourite callback to SelectionListener's row clicks.
 */
package io.valvaro.audiobooks.adapters

interface BookListener : SelectionListener {

    fun onFavouriteChanged(book: Any)
}
