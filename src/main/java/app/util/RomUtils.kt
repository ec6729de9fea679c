/*
 * Identifies the ROM by probing vendor system properties in a fixed order and returning the first
 * one that is set; otherwise it returns the lower-cased manufacturer and the build display string.
 */
package app.util

import android.os.Build

import java.util.Locale

/**
 * Tells the ROM from the system properties its makers set, falling back to Build.
 */
object RomUtils {
    class RomInfo(val name: String, val version: String)

    /**
     * Order matters here, because the first key with a non-empty value wins.
     */
    private val romProperties = listOf(
        "miui" to "ro.miui.ui.version.name",
        "emui" to "ro.build.version.emui",
        "coloros" to "ro.build.version.opporom",
        "funtouch" to "ro.vivo.os.version"
    )

    @JvmStatic
    fun getRomInfo(): RomInfo {
        for ((name, key) in romProperties) {
            val version = systemProperty(key)
            if (version.isNotEmpty()) return RomInfo(name, version)
        }
        return RomInfo(Build.MANUFACTURER.lowercase(Locale.ROOT), Build.DISPLAY)
    }

    /**
     * SystemProperties is a hidden platform class, so it is called by reflection; a failed lookup
     * gives an empty string, just like an unset property.
     */
    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String
    } catch (e: ReflectiveOperationException) {
        ""
    }
}
