/*
 * Sets an activity window's status bar colour and whether its icons are drawn dark.
 */
package app.core.module.util

import android.app.Activity

import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {
    /** Colours the status bar; dark asks for dark icons on it. */
    fun setStatusBarColor(activity: Activity, color: Int, dark: Boolean) {
        activity.window.statusBarColor = color
        // isAppearanceLightStatusBars true means a light bar with dark icons.
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }
}
