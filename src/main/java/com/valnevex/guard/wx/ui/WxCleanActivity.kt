/*
 * The screen for one package's cache: its work deletes that package's cache folder on shared
 * storage.
 */
package com.valnevex.guard.wx.ui

import com.valnevex.guard.main.function.FunctionActivity

class WxCleanActivity : FunctionActivity("wechat", "微信专清", "清理微信缓存", "立即清理") {
    override fun work() = deleteCaches("com.tencent.mm")
}
