/*
 * The cooling function screen; its work closes other apps' background processes.
 */
package com.valnevex.guard.main.function

class PhoneIcerActivity : FunctionActivity("cool", "手机降温", "关闭后台耗电发热的应用", "立即降温") {
    override fun work() = closeBackgroundApps()
}
