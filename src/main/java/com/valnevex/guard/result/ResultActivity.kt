/*
 * Shows the result of a function and a guide to a next one. ResultPresenter reads the launch
 * intent and calls back through ResultView: showResultCard fills the three result texts, and
 * showResultGuide shows or hides the guide card.
 */
package com.valnevex.guard.result

import app.core.base.activity.BaseActivity
import app.result.ui.ResultPresenter
import app.result.ui.ResultView

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.sys.cat.R

/**
 * Shows what a function did, and a guide to the next function not yet used.
 */
class ResultActivity : BaseActivity(), ResultView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        setupHeader("完成")
        val presenter = ResultPresenter(this)
        // Marks the function used before the guide picks the next one.
        presenter.handleSourceIntent(intent)
        // Gets this activity both as the context and as the receiver of the callbacks, along with
        // the same launch intent.
        presenter.showGuide(this, intent)
    }

    override fun showResultCard(title: String, size: String, desc: String) {
        findViewById<TextView>(R.id.tv_result_title).text = title
        findViewById<TextView>(R.id.tv_result_size).text = size
        findViewById<TextView>(R.id.tv_result_desc).text = desc
    }

    override fun showResultGuide(showGuide: Boolean, icon: Int, title: String, desc: String, intent: Intent?, isHot: Boolean) {
        findViewById<View>(R.id.layout_guide).visibility = if (showGuide) View.VISIBLE else View.GONE
        // When the guide is hidden, its contents and click listener are left as they were.
        if (!showGuide) return
        findViewById<ImageView>(R.id.iv_guide_icon).setImageResource(icon)
        findViewById<TextView>(R.id.tv_guide_title).text = title
        findViewById<TextView>(R.id.tv_guide_desc).text = desc
        // isHot toggles only the hot badge.
        findViewById<View>(R.id.tv_guide_hot).visibility = if (isHot) View.VISIBLE else View.GONE
        // Opens the guide's intent and finishes this screen, so back from the next screen does not
        // return here.
        findViewById<View>(R.id.btn_guide).setOnClickListener {
            startActivity(intent)
            finish()
        }
    }
}
