/*
 * The junk function screen over the shared StorageScanner: it shows the last result or starts a
 * scan, updates its text when the scan ends, and its work deletes the APKs that were found.
 */
package com.valnevex.guard.main.function.clean

import app.cleaner.feature.scan.storage.StorageScanner
import app.util.FileSizeFormatter.SizeFormatter

import android.os.Bundle

import com.valnevex.guard.main.function.FunctionActivity

/**
 * Shows the APK files the storage scan found; cleaning deletes them.
 */
class PhoneJunkActivity : FunctionActivity("clean", "垃圾清理", "正在扫描…", "立即清理") {
    private val scanner = StorageScanner.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any scan starts so its end is never missed, and cleared in onDestroy so the
        // shared scanner stops holding this screen.
        scanner.onScanEnd = { showFound() }
        // A finished result is reused; otherwise startScan begins a scan, or returns at once if
        // one is already running, and onScanEnd reports when it ends.
        if (scanner.hasScanned && !scanner.isScanning) showFound() else scanner.startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanner.onScanEnd = null
    }

    private fun showFound() {
        val items = scanner.items
        info.text = if (items.isEmpty()) "未发现垃圾，手机很干净"
        else "发现${items.size}个安装包，共${SizeFormatter.format(scanner.totalSize)}"
    }

    /**
     * The value is the number of bytes clean() freed.
     */
    override fun work() = scanner.clean() to ""
}
