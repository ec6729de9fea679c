/*
 * Robolectric tests for the settings stores, the version check, the pure mode switch across a
 * restart and the weather screen's header. They build real activities and use the shared
 * singletons AppConfig, ResetConfig, PureMode and AppVersion, checking both defaults and stored
 * values.
 */
package app.config

import app.util.RuntimeSwitch

import android.os.Looper
import android.widget.CompoundButton

import com.valnevex.guard.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.click
import com.valnevex.guard.idleMain
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.WeatherDetailsActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.text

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

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    @Test
    fun storesGiveTheirDefaultsThenWhatWasStored() {
        val config = AppConfig.INSTANCE
        // Pins the defaults of a fresh store; a default of "null" is that literal text, not a
        // missing value.
        assertEquals(listOf("20210813.4892", "g", "null", "null", ""),
            listOf(config.virusLibVersion, config.userGroup, config.appTrackPlan, config.appTrackChannel, config.deviceId))
        assertEquals(listOf(0, 0, 0), listOf(config.installDays, config.showInFuncWindowNumTotal, config.appLaunchMode))
        assertTrue(config.isAppFirstStart)
        assertFalse(config.isPrivacyAccepted || config.isQdDev || PureMode.INSTANCE.isActive)
        assertEquals("", ResetConfig.INSTANCE.currentCity)
        assertFalse(ResetConfig.INSTANCE.isKeyUsed("clean"))

        // Writes through both a setter method and property setters, then reads each value back.
        config.setVirusLibVersion("20260101.1")
        config.isAppFirstStart = false
        config.showInFuncWindowNumTotal = 7
        config.showInFuncWindowLastTime = 42L
        ResetConfig.INSTANCE.setKeyUsed("clean", true)
        ResetConfig.INSTANCE.setKeyTime("clean", 43L)
        assertEquals("20260101.1", config.virusLibVersion)
        assertFalse(config.isAppFirstStart)
        assertEquals(7, config.showInFuncWindowNumTotal)
        assertEquals(42L, config.showInFuncWindowLastTime)
        assertTrue(ResetConfig.INSTANCE.isKeyUsed("clean"))
        assertEquals(43L, ResetConfig.INSTANCE.getKeyTime("clean"))
    }

    @Test
    fun versionCheckTellsANewUserAStartOrAnUpgradeOnTheMainThread() {
        val heard = mutableListOf<String>()
        // Records each callback; the new-user entry also notes whether it ran on the main looper.
        val listener = object : AppVersion.VersionListener {
            override fun onNewUser() {
                heard += "new " + (Looper.myLooper() == Looper.getMainLooper())
            }

            override fun onStart() {
                heard += "start"
            }

            override fun onUpgrade(version: Int, versionName: String) {
                heard += "upgrade $version $versionName"
            }
        }
        val version = AppVersion.INSTANCE
        version.checkVersion(11, "1.1", listener)
        // The first check's callback is posted rather than made at once, so nothing is heard until
        // the main looper runs.
        assertTrue(heard.isEmpty())
        idleMain()
        version.checkVersion(11, "1.1", listener)
        version.checkVersion(10, "1.0", listener)
        version.checkVersion(12, "1.2", listener)
        idleMain()
        // After the first check with 11: checking 11 again and the lower 10 each give start, and
        // 12 gives an upgrade carrying 11 and 1.1, the previously stored version and name.
        assertEquals(listOf("new true", "start", "start", "upgrade 11 1.1"), heard)
        // curVersion follows the latest check, even after the lower version in between.
        assertEquals(12, version.curVersion)
    }

    @Test
    fun pureModeSwitchStopsThePromptsAlsoAfterARestart() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = settings.findViewById<CompoundButton>(R.id.switch_pure_mode)
        assertFalse(switch.isChecked)
        // The click toggles the switch, whose listener stores pure mode; the next two asserts show
        // that storing it also turns RuntimeSwitch on.
        switch.performClick()
        assertTrue(PureMode.INSTANCE.isActive)
        assertTrue(RuntimeSwitch.isEnabled)

        // A new process starts with the switch off; the app applies the stored mode.
        val app = RuntimeEnvironment.getApplication() as HighApp
        RuntimeSwitch.setEnabled(app, false)
        // Running onCreate again replays app start, which copies the stored mode back into
        // RuntimeSwitch.
        app.onCreate()
        // Pausing and then resuming runs the main screen's resume path, where prompts could
        // appear.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().resume()
        // No popup and no stamped cool key time show that no prompt was shown while pure mode was
        // on.
        assertNull(shadowOf(app).latestPopupWindow)
        assertEquals(0L, ResetConfig.INSTANCE.getKeyTime("cool"))

        // The first activity's switch is still usable, and clicking it again turns both the stored
        // mode and the runtime flag off.
        switch.performClick()
        assertFalse(PureMode.INSTANCE.isActive || RuntimeSwitch.isEnabled)
        // The header's back view, wired by setupHeader, finishes the activity.
        settings.click(R.id.layout_back)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun weatherScreenShowsTheStoredCityAndBackClosesIt() {
        // Writes the city straight into the store under the current_city key, and the assert shows
        // the weather screen reads it from there.
        ResetConfig.INSTANCE.store.encode("current_city", "杭州")
        val weather = Robolectric.buildActivity(WeatherDetailsActivity::class.java).setup().get()
        assertEquals("杭州", weather.text(R.id.tv_city))
        weather.click(R.id.layout_back)
        assertTrue(weather.isFinishing)
    }
}
