/*
 * Holds the in-memory pure-mode flag that prompt code reads; setEnabled changes it and logs the
 * new state with the package name.
 */
package app.util

import android.content.Context
import android.util.Log

/**
 * The live pure-mode switch of the running app; PureMode stores the flag, this applies it.
 */
class RuntimeSwitch {
    companion object {
        /** While true, the app shows no prompts of its own. */
        var isEnabled = false
            private set

        /**
         * Not stored; HighApp calls this at start with the stored value.
         */
        fun setEnabled(context: Context, enabled: Boolean) {
            isEnabled = enabled
            Log.i("RuntimeSwitch", "pure mode " + (if (enabled) "on" else "off") + " in " + context.packageName)
        }
    }
}
