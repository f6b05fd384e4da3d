/*
 * Shows the update layout and hands clicks on its update button to UpdateClickListener, which
 * receives this activity.
 */
package io.valvaro.audiobooks

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.valvaro.audiobaza4.R
import kotlinx.android.synthetic.main.activity_update.*

class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        update.setOnClickListener(UpdateClickListener(this))
    }
}
