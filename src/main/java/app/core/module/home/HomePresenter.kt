/*
 * Decides whether the main screen may show prompts and shows the cool and battery prompts as
 * drop-down popups. refreshState resets AppConfig's daily prompt counter when the day of the last
 * prompt is not today, and needsPrompt checks the runtime pure-mode switch. Each show method
 * builds a small popup whose button dismisses it and then asks the view to open the matching page.
 */
package app.core.module.home

import app.config.AppConfig
import app.config.ResetConfig
import app.util.RuntimeSwitch
import base.mvp.BasePresenter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Decides on and shows the cool and battery prompts of the main screen.
 */
class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    /** Starts a new day for the prompt counters once the last prompt was shown before today. */
    fun refreshState() {
        // Days are compared as yyyyMMdd strings in the default time zone, so a last time late
        // yesterday and a time early today differ and the counter resets.
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        // Only the today counter is reset; showInFuncWindowLastTime stays as it is.
        if (day.format(Date(AppConfig.INSTANCE.showInFuncWindowLastTime)) != day.format(Date())) {
            AppConfig.INSTANCE.showInFuncWindowNumToday = 0
        }
    }

    /** No prompts while pure mode is on. */
    fun needsPrompt() = !RuntimeSwitch.isEnabled

    fun showCoolPrompt(activity: Activity, anchor: View) =
        showPrompt(activity, anchor, "cool", "手机温度偏高，快去降温吧") { view.openCoolerPage() }

    fun showBatteryPrompt(activity: Activity, anchor: View) =
        showPrompt(activity, anchor, "battery", "耗电应用较多，快去省电吧") { view.openBatteryPage() }

    /** Shows a word and a button at the anchor and stamps the key's time in ResetConfig. */
    private fun showPrompt(activity: Activity, anchor: View, key: String, word: String, open: () -> Unit) {
        val content = LinearLayout(activity)
        content.setBackgroundColor(Color.WHITE)
        content.addView(TextView(activity).apply { text = word })
        val button = Button(activity).apply { text = "去处理" }
        content.addView(button)
        // The last argument, focusable true, makes the popup take key input, so the back key
        // closes it.
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Dismisses first so that the popup does not stay over the screen being left.
        button.setOnClickListener {
            popup.dismiss()
            open()
        }
        popup.showAsDropDown(anchor)
        // The key's time is stamped when the popup is shown, whether or not its button is ever
        // tapped.
        ResetConfig.INSTANCE.setKeyTime(key, System.currentTimeMillis())
    }
}
