/*
 * Process-wide flags about when storage scans run; they are not stored, so each start begins with
 * false.
 */
package app.core.module.scan

object ScanSettings {
    /** Scan when the main screen first opens. */
    var isAutoScan = false

    /** A scan waits for the storage permission; set once the agreement is accepted. */
    var isPendingScan = false
}
