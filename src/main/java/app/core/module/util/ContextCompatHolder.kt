/*
 * Loads a drawable resource through the application context, so callers need no context of their
 * own.
 */
package app.core.module.util

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.valnevex.guard.app.HighApp

object ContextCompatHolder {
    fun drawable(id: Int): Drawable? = ContextCompat.getDrawable(HighApp.getAppContext(), id)
}
