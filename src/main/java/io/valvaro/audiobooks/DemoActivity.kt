/*
 * Subclass of MainActivity whose onCreate only calls the parent's onCreate and adds nothing.
 */
package io.valvaro.audiobooks

import android.os.Bundle

class DemoActivity : MainActivity() {

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
    }
}
