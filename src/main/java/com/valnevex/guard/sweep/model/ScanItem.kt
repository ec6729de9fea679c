/*
 * A mutable record of one found file, filled in field by field; every field except size starts as
 * null.
 */
package com.valnevex.guard.sweep.model

import android.graphics.drawable.Drawable

/**
 * One file a scanner found.
 */
class ScanItem {
    var size = 0L
    var packageName: String? = null
    var path: String? = null
    var category: ScanCategory? = null
    var name: String? = null
    var icon: Drawable? = null
}
