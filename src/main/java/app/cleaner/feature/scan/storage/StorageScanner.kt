/*
 * Scans shared storage for APK files on a background thread by passing every entry under the
 * external storage root to an ApkScanner, which reports back through the ScanListener callbacks.
 * onScanFinished stores the result in volatile fields that the main thread reads once onScanEnd
 * has been posted to it. clean() deletes those files and empties the result. One instance is
 * shared through the companion, and an atomic flag keeps at most one scan running at a time.
 */
package app.cleaner.feature.scan.storage

import app.scan.apk.ApkScanner
import app.scan.apk.ScanListener
import app.util.FileUtils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.valnevex.guard.app.HighApp
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.thread

/**
 * Scans shared storage for APK files off the main thread and keeps what the last scan found.
 */
class StorageScanner private constructor() : ScanListener {
    /**
     * Guards startScan: compareAndSet lets exactly one caller flip it from false to true, and the
     * worker thread clears it when it is done.
     */
    private val scanning = AtomicBoolean(false)

    /** What the last scan found; empty until a scan has finished. */
    @Volatile
    var items: List<ScanItem> = emptyList()
        private set

    @Volatile
    var totalSize = 0L
        private set

    @Volatile
    var hasScanned = false
        private set

    val isScanning get() = scanning.get()

    /** Called on the main thread when a scan ends. */
    var onScanEnd: (() -> Unit)? = null

    /** Starts a scan unless one is running. */
    fun startScan() {
        // A second call while a scan is running returns at once; no further scan is queued.
        if (!scanning.compareAndSet(false, true)) return
        thread(name = "StorageScanner") {
            try {
                val scanner = ApkScanner(HighApp.getAppContext(), this)
                // walk() yields the root and every directory as well as every file, top-down, so
                // each entry is passed along with whether it is a file.
                Environment.getExternalStorageDirectory().walk().forEach { scanner.addFile(it, it.isFile) }
                scanner.run()
            } finally {
                // Sits in finally, so the callback is posted and the flag cleared even when the
                // scan throws; posting to the main looper lets the callback touch views.
                Handler(Looper.getMainLooper()).post { onScanEnd?.invoke() }
                scanning.set(false)
            }
        }
    }

    /** Starts a scan when storage permission is now granted. */
    fun onPermissionsChanged() {
        val granted = ContextCompat.checkSelfPermission(HighApp.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        if (granted == PackageManager.PERMISSION_GRANTED) startScan()
    }

    /** Deletes the files the last scan found; returns the bytes freed. */
    fun clean(): Long {
        // Adds up the bytes FileUtils.delete reports for each item's path, and an item with a null
        // path adds 0. Example: two items of 3 MB and 2 MB that both delete fully give 5 MB.
        val freed = items.sumOf { item -> item.path?.let { FileUtils.delete(File(it)) } ?: 0L }
        // The result is dropped even when some deletions failed, so a second clean() frees 0 until
        // another scan runs.
        items = emptyList()
        totalSize = 0L
        return freed
    }

    /**
     * Progress for each item is ignored; only the final list and total are kept.
     */
    override fun onItemFound(category: ScanCategory, size: Long) {
    }

    override fun onScanFinished(category: ScanCategory, items: List<ScanItem>, totalSize: Long) {
        // Copies the list, so later changes to the list the scanner passed do not reach items.
        this.items = ArrayList(items)
        this.totalSize = totalSize
        // Written after items and totalSize, so a reader that sees hasScanned as true also sees
        // both of them.
        hasScanned = true
    }

    companion object {
        /**
         * The single instance returned by getInstance(), so a scan result outlives any one screen.
         */
        private val scanner = StorageScanner()

        @JvmStatic
        fun getInstance() = scanner
    }
}
