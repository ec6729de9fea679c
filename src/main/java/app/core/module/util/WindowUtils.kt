/*
 * Adds the window flag that lets an activity draw the system bar backgrounds, which a colour from
 * StatusBarUtils needs in order to show.
 */
package app.core.module.util

import android.app.Activity
import android.view.WindowManager

object WindowUtils {
    /** Lets the window draw the system bar backgrounds, so that a status bar colour shows. */
    fun setup(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
}
