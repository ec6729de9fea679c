/*
 * The battery function screen; its work closes other apps' background processes.
 */
package com.valnevex.guard.main.function

class PhoneBatteryActivity : FunctionActivity("battery", "电池优化", "关闭后台耗电的应用", "一键省电") {
    override fun work() = closeBackgroundApps()
}
