/*
 * Click handler that acts like the back button when the view is clicked.
 */
package io.valvaro.audiobooks

import android.view.View

internal class NavigateBackListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) = activity.onBackPressed()
}
