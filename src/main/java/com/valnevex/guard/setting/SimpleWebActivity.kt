/*
 * Shows a web page in a WebView under the shared header.
 */
package com.valnevex.guard.setting

import app.core.base.activity.BaseActivity

import android.os.Bundle
import android.webkit.WebView

import com.android.sys.cat.R

/**
 * Shows the page of the "url" extra under a header with the "title" extra.
 */
class SimpleWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        setupHeader(intent.getStringExtra("title") ?: "")
        // Loads about:blank when there is no url extra, so the page is empty.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
