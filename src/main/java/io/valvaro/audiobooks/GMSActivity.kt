/*
 * Sets the activity_gms layout and attaches an UpdateClickListener, bound to this activity, to its
 * update view.
 */
package io.valvaro.audiobooks

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.valvaro.audiobaza4.R
import kotlinx.android.synthetic.main.activity_gms.*

class GMSActivity : AppCompatActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_gms)
        update.setOnClickListener(UpdateClickListener(this))
    }
}
