/*
 * Robolectric tests that run each function screen through its action button into ResultActivity,
 * then check the result card, the guide to another function and the side effects left behind.
 * runFunction is the shared path: it builds a screen with a home page_source, clicks the action,
 * requires the screen to finish and to start ResultActivity with that same source, then builds
 * ResultActivity from that intent. card reads the title, size and description views, so one list
 * comparison covers a whole card. The expected texts depend on whether a second package is
 * installed, and ResetConfig keys marked in one step change what later steps of the same test see.
 */
package com.valnevex.guard.result

import app.config.ResetConfig
import app.guide.KeywordList

import android.app.ActivityManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View

import com.valnevex.guard.R
import com.valnevex.guard.click
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.nextStarted
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.text
import com.valnevex.guard.wx.ui.WxCleanActivity

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the screen from a home, runs its action and opens the result it asks for. */
    private fun runFunction(screen: Class<out Activity>): ResultActivity {
        // The "home" page_source set here is what the check below expects to be forwarded
        // unchanged to ResultActivity.
        val function = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("page_source", "home")).setup().get()
        function.click(R.id.btn_action)
        assertTrue(function.isFinishing)
        val intent = function.nextStarted()
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        assertEquals("home", intent.getStringExtra("page_source"))
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
    }

    private fun ResultActivity.card() = listOf(text(R.id.tv_result_title), text(R.id.tv_result_size), text(R.id.tv_result_desc))

    /**
     * Adds exactly one package besides the app under test, which is where the count of 1 and
     * "com.example.other" in the expected results come from.
     */
    private fun installOtherApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other" })

    @Test
    fun speedCoolAndBatteryCloseTheOtherAppsAndMarkTheirUse() {
        installOtherApp()
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertEquals(listOf("手机加速", "内存已优化", "手机快如飞"), runFunction(PhoneSpeedActivity::class.java).card())
        // The shadow records the package last passed to killBackgroundProcesses, so this shows the
        // speed action stopped the installed app.
        assertEquals("com.example.other", shadowOf(activityManager).backgroundPackage)
        assertEquals(listOf("手机降温", "降温已完成", "已关闭1个应用"), runFunction(PhoneIcerActivity::class.java).card())
        assertEquals(listOf("电池优化", "电池状态已优化", "已关闭1个应用"), runFunction(PhoneBatteryActivity::class.java).card())
        // Each function must have marked its key used, with a time from this run: less than 60,000
        // ms before now.
        for (key in listOf("speed", "cool", "battery")) {
            assertTrue(ResetConfig.INSTANCE.isKeyUsed(key))
            assertTrue(System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime(key) < 60_000)
        }
    }

    @Test
    fun withNoOtherAppsTheResultsSayAllIsWell() {
        // With no extra package installed, the size line of each card switches to a message that
        // nothing needed doing.
        assertEquals("手机速度已达最优", runFunction(PhoneSpeedActivity::class.java).text(R.id.tv_result_size))
        assertEquals("当前手机状态良好", runFunction(PhoneIcerActivity::class.java).text(R.id.tv_result_size))
        assertEquals("省电保护中", runFunction(PhoneBatteryActivity::class.java).text(R.id.tv_result_size))
    }

    @Test
    fun weChatAndVideoCleaningDeleteTheAppsCaches() {
        val data = File(Environment.getExternalStorageDirectory(), "Android/data")
        // 3072 bytes is 3 × 1024, which the WeChat card reports as "3KB已清理".
        val weChat = File(data, "com.tencent.mm/cache/a/b.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3072)) }
        val video = File(data, "com.ss.android.ugc.aweme/cache/v.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        // This file sits under files rather than cache and must survive, so only cache folders are
        // cleared.
        val kept = File(data, "com.tencent.mm/files/keep.txt").apply { parentFile!!.mkdirs(); writeText("keep") }
        assertEquals(listOf("微信清理", "3KB已清理", "定期清理手机更流畅"), runFunction(WxCleanActivity::class.java).card())
        assertEquals("视频垃圾已清理", runFunction(VideoCleanActivity::class.java).text(R.id.tv_result_size))
        assertFalse(weChat.exists() || video.exists())
        assertTrue(kept.exists())
    }

    @Test
    fun virusScanShowsTheLibraryAndHowManyAppsItChecked() {
        installOtherApp()
        // The expected count comes from the package manager after the install, not from a fixed
        // number.
        val checked = app.packageManager.getInstalledPackages(0).size
        val screen = Robolectric.buildActivity(ScanVirusActivity::class.java).setup().get()
        // Before the action the info line shows the library text; after it, the same view shows
        // the count.
        assertEquals("病毒库版本 20210813.4892", screen.text(R.id.tv_function_info))
        screen.click(R.id.btn_action)
        assertEquals("已检查${checked}个应用", screen.text(R.id.tv_function_info))
        // The count travels as the Long extra "value"; the default 0 would appear only if that
        // extra were missing.
        assertEquals(checked.toLong(), screen.nextStarted().getLongExtra("value", 0))
    }

    /**
     * Opens ResultActivity directly with a type and a value of 1, skipping the function screens,
     * so the guide can be checked for each type.
     */
    private fun openResult(type: String) =
        Robolectric.buildActivity(ResultActivity::class.java, Intent().putExtra("type", type).putExtra("value", 1L)).setup().get()

    @Test
    fun guideOffersTheFirstUnusedFunctionUntilAllAreUsed() {
        // After a clean result, with no key marked used yet, the guide offers 视频专清 and shows
        // tv_guide_hot.
        val afterClean = openResult("clean")
        assertEquals(View.VISIBLE, afterClean.findViewById<View>(R.id.layout_guide).visibility)
        assertEquals("视频专清", afterClean.text(R.id.tv_guide_title))
        assertEquals(View.VISIBLE, afterClean.findViewById<View>(R.id.tv_guide_hot).visibility)
        // Following the guide starts the offered function with page_source "result" and finishes
        // the result screen.
        afterClean.click(R.id.btn_guide)
        val next = afterClean.nextStarted()
        assertEquals(VideoCleanActivity::class.java.name, next.component!!.className)
        assertEquals("result", next.getStringExtra("page_source"))
        assertTrue(afterClean.isFinishing)

        // With video and wechat marked used, the guide moves on to 手机杀毒, and tv_guide_hot stays
        // hidden for it.
        listOf("video", "wechat").forEach { ResetConfig.INSTANCE.setKeyUsed(it, true) }
        val afterSpeed = openResult("speed")
        assertEquals("手机杀毒", afterSpeed.text(R.id.tv_guide_title))
        assertEquals(View.GONE, afterSpeed.findViewById<View>(R.id.tv_guide_hot).visibility)

        // Once every key in KeywordList is marked used, nothing is left to offer and the whole
        // guide layout is hidden.
        KeywordList.instance.getKeywords().forEach { ResetConfig.INSTANCE.setKeyUsed(it, true) }
        assertEquals(View.GONE, openResult("virus").findViewById<View>(R.id.layout_guide).visibility)
    }
}
