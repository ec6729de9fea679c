/*
 * Resolves a colour resource id to a colour int through ContextCompat.
 */
package app.core.module.util

import android.content.Context

import androidx.core.content.ContextCompat

object ColorUtils {
    fun getColor(context: Context, id: Int) = ContextCompat.getColor(context, id)
}
