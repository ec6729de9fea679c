/*
 * Base for the one-button function screens. A subclass passes its key, title, description and
 * button text and implements work(). A tap runs work(), sends its value and desc with the key and
 * the incoming page_source to ResultActivity, and then finishes the screen. Two helpers serve
 * subclasses: one closes other apps' background processes, and one deletes apps' cache folders on
 * shared storage.
 */
package com.valnevex.guard.main.function

import app.core.base.activity.BaseActivity
import app.util.FileUtils

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.TextView

import com.android.sys.cat.R
import com.valnevex.guard.result.ResultActivity

import java.io.File

/**
 * A function screen: a header with back, a line about the function and one action button. The
 * action does the work, opens the result screen for this function's key and closes this screen.
 */
abstract class FunctionActivity(
    private val type: String,
    private val pageTitle: String,
    private val description: String,
    private val action: String
) : BaseActivity() {

    /**
     * Set in onCreate after the layout; subclasses may change its text after super.onCreate and
     * from work().
     */
    protected lateinit var info: TextView

    /** Does the function's work; returns the result's value and desc. */
    protected abstract fun work(): Pair<Long, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        setupHeader(pageTitle)
        info = findViewById(R.id.tv_function_info)
        info.text = description
        val button = findViewById<Button>(R.id.btn_action)
        button.text = action
        button.setOnClickListener {
            // work() runs on the main thread in the click handler, so the screen waits until it
            // returns.
            val (value, desc) = work()
            // page_source is copied from this screen's intent and is null when that intent had
            // none.
            startActivity(
                Intent(this, ResultActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("value", value)
                    .putExtra("desc", desc)
                    .putExtra("page_source", intent.getStringExtra("page_source"))
            )
            // Finishing here means back from the result screen skips this screen.
            finish()
        }
    }

    /** Closes the background processes of the other installed apps; value is how many. */
    protected fun closeBackgroundApps(): Pair<Long, String> {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Lists every installed app except this one, system apps included; the value is the number
        // of apps asked, not the number of processes that were running.
        val others = packageManager.getInstalledApplications(0).map { it.packageName }.filter { it != packageName }
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves
        // foreground apps alone.
        others.forEach { activityManager.killBackgroundProcesses(it) }
        return others.size.toLong() to "已关闭${others.size}个应用"
    }

    /** Deletes the cache folders these apps keep on shared storage; value is the bytes freed. */
    protected fun deleteCaches(vararg packages: String): Pair<Long, String> {
        val storage = Environment.getExternalStorageDirectory()
        // Each folder is Android/data/<package>/cache under the storage root; a missing folder
        // adds 0, and the desc is always empty.
        return packages.sumOf { FileUtils.delete(File(storage, "Android/data/$it/cache")) } to ""
    }
}
