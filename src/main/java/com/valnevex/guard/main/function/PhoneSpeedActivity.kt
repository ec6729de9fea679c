/*
 * The speed function screen; its work closes other apps' background processes.
 */
package com.valnevex.guard.main.function

class PhoneSpeedActivity : FunctionActivity("speed", "手机加速", "关闭后台应用，释放内存", "一键加速") {
    override fun work() = closeBackgroundApps()
}
