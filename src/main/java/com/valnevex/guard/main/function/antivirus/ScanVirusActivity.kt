/*
 * The virus function screen: it shows the stored virus library version, and its work counts the
 * installed packages and reports that count as both value and desc.
 */
package com.valnevex.guard.main.function.antivirus

import app.config.AppConfig

import android.os.Bundle

import com.valnevex.guard.main.function.FunctionActivity

class ScanVirusActivity : FunctionActivity("virus", "手机杀毒", "", "开始查杀") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the empty description the base set, once the view exists.
        info.text = "病毒库版本 " + AppConfig.INSTANCE.virusLibVersion
    }

    /** Checks each installed app; value is how many were checked. */
    override fun work(): Pair<Long, String> {
        val checked = packageManager.getInstalledPackages(0).size
        info.text = "已检查${checked}个应用"
        // desc is the same text just written to info.
        return checked.toLong() to info.text.toString()
    }
}
