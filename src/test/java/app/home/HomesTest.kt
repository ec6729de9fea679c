/*
 * Robolectric tests for the app's two home screens, the fragment kinds TomatoHomeFragment and
 * NeedleHomeFragment, as hosted by MainActivity. Each test opens MainActivity, finds the home
 * fragment and clicks its entries, then reads the launched intents through nextStarted. Entries
 * that need shared storage first show a PermissionDialog when access has not been granted. The
 * tests share state that outlives one screen: the StorageScanner singleton, ResetConfig's used
 * flags and the default EventBus sticky events. scanStorage and waitUntil let a running scan
 * finish before a test makes its own assertions.
 */
package app.home

import app.cleaner.feature.home.dialog.PermissionDialog
import app.cleaner.feature.scan.storage.StorageScanner
import app.config.ResetConfig
import app.home.needle.NeedleHomeFragment
import app.home.tomato.TomatoHomeFragment
import app.tag.TagPayload

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.valnevex.guard.R
import com.valnevex.guard.idleMain
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.nextStarted
import com.valnevex.guard.scanStorage
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.waitUntil
import com.valnevex.guard.wx.ui.WxCleanActivity

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class HomesTest {
    /**
     * Holds both storage permissions in this order. The permission request made by the home is
     * compared against this same order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Grants on the application's shadow, so every later permission check in the test passes.
     * Tests that skip this call exercise the dialog path instead.
     */
    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)

    /**
     * setup() takes the activity through create, start and resume, so the home fragment's view
     * exists when this returns.
     */
    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single() throws unless exactly one attached fragment has type F. Each lookup therefore also
     * checks that only one home of that kind is shown.
     */
    private inline fun <reified F : Fragment> MainActivity.home() = supportFragmentManager.fragments.filterIsInstance<F>().single()

    /** Clicks each view and checks the screen it opens, with page_source "home". */
    private fun MainActivity.assertOpens(view: View, screens: Map<Int, Class<*>>) {
        // nextStarted removes the intent it returns, so each pass checks only the launch caused by
        // its own click. The checks follow the map's entry order.
        for ((id, screen) in screens) {
            view.findViewById<View>(id).performClick()
            val intent = nextStarted()
            assertEquals(screen.name, intent.component!!.className)
            assertEquals("home", intent.getStringExtra("page_source"))
        }
    }

    @Test
    fun cleanHomeShowsStorageUseAndOpensEachScreen() {
        // Dividing by the block size turns byte totals into block counts, so the registered disk
        // is 64 GiB in size with 20 GiB available.
        val block = ShadowStatFs.BLOCK_SIZE
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (64L shl 30).div(block).toInt(), 0, (20L shl 30).div(block).toInt())
        grantStorage()
        val main = openMain()
        val home = main.home<TomatoHomeFragment>().requireView()
        assertEquals("空间使用 44GB/64GB", home.findViewById<TextView>(R.id.tv_device_storage).text.toString())
        main.assertOpens(home, mapOf(
            R.id.lottie_clean_anim to PhoneJunkActivity::class.java, R.id.btn_speed to PhoneSpeedActivity::class.java,
            R.id.btn_wechat to WxCleanActivity::class.java, R.id.btn_video to VideoCleanActivity::class.java,
            R.id.btn_cool to PhoneIcerActivity::class.java, R.id.btn_battery to PhoneBatteryActivity::class.java,
            R.id.btn_virus to ScanVirusActivity::class.java, R.id.btn_setting to SettingActivity::class.java))
    }

    @Test
    fun withoutStorageAccessTheCleanHomeAsksFirst() {
        val main = openMain()
        val tomato = main.home<TomatoHomeFragment>()
        // Each of these four entries needs storage access, which has not been granted in this
        // test.
        for (id in listOf(R.id.lottie_clean_anim, R.id.btn_speed, R.id.btn_wechat, R.id.btn_video)) {
            tomato.requireView().findViewById<View>(id).performClick()
            idleMain()
            // Nothing was launched, because the dialog comes before the screen.
            assertNull(shadowOf(main).peekNextStartedActivity())
            val dialog = main.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
            dialog.requireView().findViewById<View>(R.id.btn_permission_cancel).performClick()
            idleMain()
            // Cancelling detaches the dialog, so on the next pass single() finds only the newly
            // shown one.
            assertFalse(dialog.isAdded)
        }
        tomato.requireView().findViewById<View>(R.id.btn_speed).performClick()
        idleMain()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
        dialog.requireView().findViewById<View>(R.id.btn_permission_confirm).performClick()
        idleMain()
        assertFalse(dialog.isAdded)
        // Confirming makes the activity request both permissions, in the same order as the storage
        // array.
        assertEquals(storage.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        // A granted result starts the storage scan.
        val scanner = scanStorage()
        // scanStorage has already run a scan to its end, so this flag can only be set by a scan
        // started after this point.
        var ended = false
        scanner.onScanEnd = { ended = true }
        // Calls the fragment's handler directly with request code 10004 and both permissions
        // granted. The handler must start a scan for waitUntil to return.
        tomato.onRequestPermissionsResult(10004, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        waitUntil { ended }
    }

    @Test
    fun speedHomeMarksUsedFunctionsAndOpensEachScreen() {
        // The flag is set before the activity is created, so the home reads it while it builds its
        // items.
        ResetConfig.INSTANCE.setKeyUsed("battery", true)
        val main = openMain()
        val needle = main.home<NeedleHomeFragment>().requireView()
        val states = listOf(R.id.item_1, R.id.item_2).map {
            needle.findViewById<View>(it).findViewById<TextView>(R.id.tv_item_state).text.toString()
        }
        // item_2 leads to the battery screen, whose key was marked used, so it shows "已使用". item_1
        // leads to junk cleaning and keeps "未使用".
        assertEquals(listOf("未使用", "已使用"), states)
        // Opening the home started a storage scan.
        waitUntil { !StorageScanner.getInstance().isScanning }
        assertTrue(StorageScanner.getInstance().hasScanned)

        // Only junk, video and wechat are tried without access. Each one must show the dialog and
        // must not launch a screen.
        for (id in listOf(R.id.item_1, R.id.item_5, R.id.item_6)) {
            needle.findViewById<View>(id).performClick()
            idleMain()
            assertNull(shadowOf(main).peekNextStartedActivity())
            val dialog = main.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
            dialog.requireView().findViewById<View>(R.id.btn_permission_cancel).performClick()
            idleMain()
        }

        // After the grant, every entry, including the three above, opens its screen directly.
        grantStorage()
        main.assertOpens(needle, mapOf(
            R.id.item_1 to PhoneJunkActivity::class.java, R.id.item_2 to PhoneBatteryActivity::class.java,
            R.id.item_3 to PhoneIcerActivity::class.java, R.id.item_4 to ScanVirusActivity::class.java,
            R.id.item_5 to VideoCleanActivity::class.java, R.id.item_6 to WxCleanActivity::class.java,
            R.id.tv_needle_main to PhoneSpeedActivity::class.java, R.id.lav_main_bg to PhoneSpeedActivity::class.java,
            R.id.iv_main_setting to SettingActivity::class.java))
    }

    @Test
    fun wallpaperTagOpensTheSpeedScreenOnceSpeedWasUsed() {
        val main = openMain()
        val tag = TagPayload("set_wallpaper_success")
        // Posted before the speed key is marked used. The activity starts nothing and leaves the
        // sticky event in place.
        EventBus.getDefault().postSticky(tag)
        assertNull(shadowOf(main).peekNextStartedActivity())
        assertEquals(tag, EventBus.getDefault().getStickyEvent(TagPayload::class.java))

        // Once speed is marked used, posting the same tag again makes the activity open the speed
        // screen and remove the sticky event.
        ResetConfig.INSTANCE.setKeyUsed("speed", true)
        EventBus.getDefault().postSticky(tag)
        assertEquals(PhoneSpeedActivity::class.java.name, main.nextStarted().component!!.className)
        assertNull(EventBus.getDefault().getStickyEvent(TagPayload::class.java))
    }
}
