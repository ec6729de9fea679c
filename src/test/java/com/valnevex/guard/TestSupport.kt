/*
 * Shared helpers for the Robolectric tests. They run queued main-looper work, poll for conditions
 * with a time limit, drive one complete storage scan and read or click views on an activity.
 */
package com.valnevex.guard

import app.cleaner.feature.scan.storage.StorageScanner

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import org.robolectric.Shadows.shadowOf

/**
 * Runs every task queued on the main looper, including those that background work has posted back
 * to it.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds, for ten seconds at most. */
fun waitUntil(condition: () -> Boolean) {
    // The ten-second limit is measured by wall-clock time, not looper time.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling first lets callbacks posted by background threads run before the condition is
        // checked.
        idleMain()
        if (condition()) break
        // Throws IllegalStateException with "timed out" once the limit has passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
    }
    // One last idle runs whatever the callback that met the condition posted.
    idleMain()
}

/** Runs one storage scan to its end, after any scan that an earlier screen started. */
fun scanStorage(): StorageScanner {
    val scanner = StorageScanner.getInstance()
    // Waiting first keeps startScan from meeting a scan that is still running.
    waitUntil { !scanner.isScanning }
    var ended = false
    // Replaces any earlier callback, so only this scan's end sets the flag.
    scanner.onScanEnd = { ended = true }
    scanner.startScan()
    waitUntil { ended }
    return scanner
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Removes the intent from the shadow's queue, so each call returns the next launch. It fails when
 * nothing was started.
 */
fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity
