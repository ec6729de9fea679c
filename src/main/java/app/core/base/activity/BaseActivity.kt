/*
 * Base activity that gives screens a log tag, a start log line and a shared header whose title is
 * set here and whose back view closes the screen.
 */
package app.core.base.activity

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.sys.cat.R

open class BaseActivity : AppCompatActivity() {
    /**
     * Used by initLog; call setLogTag before initLog to log under another tag.
     */
    private var logTag = "BaseActivity"

    fun setLogTag(tag: String) {
        logTag = tag
    }

    /** Writes one log line under the tag, naming this activity. */
    fun initLog() {
        Log.i(logTag, javaClass.simpleName)
    }

    /** Fills the header (layout_header) with its title; its back closes the screen. */
    protected fun setupHeader(title: CharSequence) {
        // Both ids must exist in the content view, so call this after setContentView.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<View>(R.id.layout_back).setOnClickListener { finish() }
    }
}
