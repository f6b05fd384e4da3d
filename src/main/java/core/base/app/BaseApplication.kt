package core.base.app

import android.app.Application

/**
 * The app's base Application class.
 */
open class BaseApplication : Application()
