/*
 * Reads package archives on disk through the application's package manager, using one shared
 * instance.
 */
package app.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.valnevex.guard.app.HighApp

/**
 * Reads package files (APKs) through the running app's package manager.
 */
class PackageHelper {

    fun getPackageManager(): PackageManager = HighApp.getAppContext().packageManager

    /**
     * The archive's ApplicationInfo, with its source paths set so that its label and icon load, or
     * null when the file is not a package.
     */
    fun getApplicationInfo(path: String): ApplicationInfo? =
        getPackageManager().getPackageArchiveInfo(path, 0)?.applicationInfo?.apply {
            // Points both source fields at the archive itself, because the package is not
            // installed anywhere else.
            sourceDir = path
            publicSourceDir = path
        }

    /**
     * Parses the archive again rather than reusing getApplicationInfo, and gives null when the
     * file is not a package.
     */
    fun getPackageName(path: String): String? = getPackageManager().getPackageArchiveInfo(path, 0)?.packageName

    companion object {
        private val helper = PackageHelper()

        fun getInstance() = helper
    }
}
