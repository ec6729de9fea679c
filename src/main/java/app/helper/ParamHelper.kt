/*
 * Supplies request parameter values: the device's ANDROID_ID from secure settings and a compact
 * text form of function usage.
 */
package app.helper

import android.content.Context
import android.provider.Settings

/**
 * Values for the common request parameters.
 */
class ParamHelper {

    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The used state of each function as "key:1" or "key:0", comma separated, e.g. "clean:1,video:0". */
    fun formatUsage(usage: Map<String, Boolean>): String =
        usage.entries.joinToString(",") { it.key + ":" + (if (it.value) 1 else 0) }

    companion object {
        @JvmField
        val instance = ParamHelper()
    }
}
