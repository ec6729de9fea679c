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
    val channel: String by lazy {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    }

    val versionName: String by lazy {
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }

    val emptyTag = ""

    override fun onCreate() {
        super.onCreate()
        instance = this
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
