/*
 * Starts the app: it records itself in the companion, reads the channel and version name from the
 * package manager, initialises MMKV and copies the stored pure mode into RuntimeSwitch. Other code
 * reaches a context through getAppContext, which works only after onCreate has set instance.
 */
package com.valnevex.guard.app

import app.config.PureMode
import app.util.RuntimeSwitch

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

import com.tencent.mmkv.MMKV

/**
 * The application: opens the settings stores and applies the stored pure mode at start.
 */
class HighApp : Application() {

    /** The channel this build was published to, from the manifest's CHANNEL meta-data. */
    lateinit var channel: String
        private set

    lateinit var versionName: String
        private set

    val emptyTag = ""

    override fun onCreate() {
        super.onCreate()
        // Set first, so the steps after it can already call getAppContext.
        instance = this
        channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
        // A null versionName is stored as empty.
        versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        MMKV.initialize(this)
        RuntimeSwitch.setEnabled(this, PureMode.INSTANCE.isActive)
    }

    companion object {
        /** The running app, set as it starts. */
        lateinit var instance: HighApp
            private set

        fun getApp(): HighApp = instance

        fun getAppContext(): Context = instance.applicationContext
    }
}
