/*
 * On click, asks the media session to skip to the next track when the bound player has a book.
 */
package io.valvaro.audiobooks

import android.view.View

class NextClickListener(private val fragment: PlayerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.binder!!.also { binder ->
            if (binder.book != null) {
                fragment.mediaController!!.transportControls.skipToNext()
            }
        }
    }
}
