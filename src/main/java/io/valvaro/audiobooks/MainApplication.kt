/*
 * Application setup: night mode is forced at construction, ads and Crashlytics start in onCreate
 * except in the ACRA sender process, multidex is installed when the base context attaches, and a
 * shared OkHttpClient logs basic request lines through OkHttpLogger.
 */
package io.valvaro.audiobooks

import android.content.Context
import android.support.v7.app.AppCompatDelegate
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.acra.ACRA

class MainApplication : core.base.app.BaseApplication() {

    init {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        // ACRA's sender runs in its own process, so returning here skips the ad and crash SDK
        // setup there.
        if (ACRA.isACRASenderServiceProcess()) {
            return
        }
        com.google.android.gms.ads.MobileAds.initialize(this)
        Fabric.with(this, Crashlytics())
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        android.support.multidex.MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()

		disposables.clear()
    }

    companion object {

        val client: OkHttpClient = HttpLoggingInterceptor(OkHttpLogger).apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }.let {
            OkHttpClient.Builder().addInterceptor(it).build()
        }
    }
}
