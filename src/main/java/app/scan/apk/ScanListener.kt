/*
 * Callbacks a scanner makes for each found item's size and for the final list with its total size.
 */
package app.scan.apk

import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

interface ScanListener {
    fun onItemFound(category: ScanCategory, size: Long)

    fun onScanFinished(category: ScanCategory, items: List<ScanItem>, totalSize: Long)
}
