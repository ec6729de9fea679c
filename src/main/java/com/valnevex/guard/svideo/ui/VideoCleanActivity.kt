/*
 * The short-video screen: its work deletes the cache folders of three packages and reports the
 * bytes freed.
 */
package com.valnevex.guard.svideo.ui

import com.valnevex.guard.main.function.FunctionActivity

class VideoCleanActivity : FunctionActivity("video", "短视频清理", "清理短视频应用的缓存", "立即清理") {
    /** The common short-video apps. */
    override fun work() = deleteCaches("com.ss.android.ugc.aweme", "com.smile.gifmaker", "com.kuaishou.nebula")
}
