/*
 * Reads the data partition's total and free bytes through a new StatFs on each call, so the values
 * are current.
 */
package app.cleaner.feature.util

import android.os.Environment
import android.os.StatFs

/**
 * Sizes of the data partition, in bytes.
 */
object StorageStats {
    fun getTotalSize() = StatFs(Environment.getDataDirectory().path).totalBytes

    fun getAvailableSize() = StatFs(Environment.getDataDirectory().path).availableBytes
}
