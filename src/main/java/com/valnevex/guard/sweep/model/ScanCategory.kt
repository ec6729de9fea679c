/*
 * Kinds of found files; a scanner tags its results with one.
 */
package com.valnevex.guard.sweep.model

enum class ScanCategory {
    CATEGORY_APK
}
