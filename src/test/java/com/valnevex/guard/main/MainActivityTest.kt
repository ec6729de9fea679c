/*
 * Robolectric tests for MainActivity: its three tabs and their status-bar colours, the battery
 * tab, the exit overlay shown on back, the prompts shown when the screen resumes and the handling
 * of a storage-permission result. Tests hold the ActivityController when they need to move through
 * pause and resume. The prompt tests read counters and timestamps from AppConfig and ResetConfig
 * before and after each resume.
 */
package com.valnevex.guard.main

import app.config.AppConfig
import app.config.ResetConfig
import app.cleaner.feature.scan.storage.StorageScanner

import app.core.module.home.battery.BatteryFragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.R
import com.valnevex.guard.click
import com.valnevex.guard.idleMain
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.nextStarted
import com.valnevex.guard.scanStorage
import com.valnevex.guard.waitUntil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Robolectric tracks the last popup window shown anywhere in the application; the prompts are
     * popups.
     */
    private fun latestPrompt() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun showsThreeTabsEachColouringTheStatusBar() {
        val main = open().get()
        // Opening the main screen clears the first-start flag.
        assertFalse(AppConfig.INSTANCE.isAppFirstStart)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!! }
            .onEach { assertNotNull(it.findViewById<View>(R.id.tv_tab_icon).background) }
            .map { it.findViewById<TextView>(R.id.tv_tab_name).text.toString() }
        assertEquals(listOf("清理", "加速", "电池"), names)
        assertEquals(Color.parseColor("#309BFF"), main.window.statusBarColor)
        // Tab 0 comes last, so the colour must change back and not only change once.
        for ((index, colour) in listOf(1 to "#7394F5", 2 to "#1382FF", 0 to "#309BFF")) {
            tabs.getTabAt(index)!!.select()
            idleMain()
            assertEquals(Color.parseColor(colour), main.window.statusBarColor)
        }
    }

    @Test
    fun batteryTabShowsTheLevelAndOpensTheBatteryScreen() {
        // A sticky broadcast is still delivered to receivers registered later. 40 of a scale of 50
        // gives 40 / 50 = 80%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50))
        val main = open().get()
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        idleMain()
        val battery = main.supportFragmentManager.fragments.filterIsInstance<BatteryFragment>().single().requireView()
        assertEquals("电量 80%", battery.findViewById<TextView>(R.id.tv_battery_level).text.toString())
        battery.findViewById<View>(R.id.btn_battery_optimize).performClick()
        val intent = main.nextStarted()
        assertEquals(PhoneBatteryActivity::class.java.name, intent.component!!.className)
        assertEquals("home", intent.getStringExtra("page_source"))
    }

    @Test
    fun backShowsTheExitOverlayWhoseButtonsStayOrQuit() {
        val main = open().get()
        val overlay = main.findViewById<View>(R.id.layout_bye_bye)
        assertEquals(View.GONE, overlay.visibility)
        // Back shows the overlay and leaves the activity running.
        main.onBackPressed()
        assertEquals(View.VISIBLE, overlay.visibility)
        main.click(R.id.tv_dialog_stay)
        assertEquals(View.GONE, overlay.visibility)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        main.click(R.id.tv_dialog_quit)
        assertTrue(main.isFinishing)
    }

    @Test
    fun comingBackShowsOnePromptCoolFirstThenBattery() {
        val controller = open()
        assertEquals(null, latestPrompt())
        // Only a resume after a pause shows a prompt; the first resume after creation does not.
        controller.pause().resume()
        val cool = latestPrompt()
        assertTrue(cool.isShowing)
        assertTrue(ResetConfig.INSTANCE.getKeyTime("cool") > 0)
        // The cool prompt comes first, so the battery key has not been stamped yet.
        assertEquals(0L, ResetConfig.INSTANCE.getKeyTime("battery"))
        assertEquals(1, AppConfig.INSTANCE.showInFuncWindowNumToday)
        assertEquals(1, AppConfig.INSTANCE.showInFuncWindowNumTotal)
        // The prompt's button opens the cooler.
        ((cool.contentView as ViewGroup).getChildAt(1)).performClick()
        assertEquals(PhoneIcerActivity::class.java.name, controller.get().nextStarted().component!!.className)

        controller.pause().resume()
        val battery = latestPrompt()
        // Each resume shows a new popup, so the second prompt must be a different object from the
        // first.
        assertTrue(battery !== cool)
        assertTrue(ResetConfig.INSTANCE.getKeyTime("battery") > 0)
        assertEquals(2, AppConfig.INSTANCE.showInFuncWindowNumToday)
        ((battery.contentView as ViewGroup).getChildAt(1)).performClick()
        assertEquals(PhoneBatteryActivity::class.java.name, controller.get().nextStarted().component!!.className)

        // Both kinds were shown within 15 minutes: no third prompt.
        controller.pause().resume()
        // The same object means no new popup was shown, and the total count stayed at 2.
        assertTrue(latestPrompt() === battery)
        assertEquals(2, AppConfig.INSTANCE.showInFuncWindowNumTotal)
    }

    @Test
    fun aNewDayStartsTheDailyPromptCountAgain() {
        // A last-shown time two days back makes the next prompt fall on a new day.
        AppConfig.INSTANCE.showInFuncWindowLastTime = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
        AppConfig.INSTANCE.showInFuncWindowNumToday = 5
        AppConfig.INSTANCE.showInFuncWindowNumTotal = 9
        open().pause().resume()
        // The daily count restarts at 1, while the total goes from 9 to 10.
        assertEquals(1, AppConfig.INSTANCE.showInFuncWindowNumToday)
        assertEquals(10, AppConfig.INSTANCE.showInFuncWindowNumTotal)
    }

    @Test
    fun aPermissionResultStartsTheStorageScanOnlyWhenGranted() {
        val main = open().get()
        // A finished scan has already run, so the flag below can only be set by a scan this
        // handler starts.
        val scanner = scanStorage()
        var ended = false
        scanner.onScanEnd = { ended = true }
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Request code 1 with a denial must not start a scan, not even after the looper idles.
        main.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(scanner.isScanning)
        idleMain()
        assertFalse(ended)
        // The permission is granted on the shadow as well, so checks the scan makes will pass.
        shadowOf(main.application).grantPermissions(*storage)
        main.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { ended }
        assertTrue(StorageScanner.getInstance().hasScanned)
    }
}
