package b.d.a.b

import android.app.Application

/**
 * The app's base Application class.
 */
open class a_2 : Application()
