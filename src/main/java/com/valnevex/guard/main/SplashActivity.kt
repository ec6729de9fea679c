/*
 * Decides at launch whether to show the in-layout privacy consent dialog and then moves on to
 * MainActivity. onCreate queues a single named step, and processNextStep consumes it. If
 * checkAgreementState finds consent is not needed, the queue empties and the main screen opens
 * immediately. Otherwise the dialog waits for the agree button, which stores acceptance and calls
 * processNextStep again. Disagree, stay and quit only swap panels or close the activity.
 */
package com.valnevex.guard.main

import app.core.base.activity.BaseActivity
import app.track.UmengTracker
import app.config.AppConfig.INSTANCE as AppConfig
import app.config.PureMode.INSTANCE as PureMode
import app.core.module.scan.ScanSettings
import app.core.module.util.ColorUtils

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.sys.cat.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.setting.SimpleWebActivity

import kotlin.Pair

class SplashActivity : BaseActivity(), View.OnClickListener {


    /**
     * Queue of step names consumed from the front by processNextStep; onCreate adds exactly one.
     */
    private val stepList = arrayListOf<String>()
    /**
     * The hint string must contain both link phrases. If one is missing, indexOf returns -1 and
     * setSpan throws IndexOutOfBoundsException.
     */
    private fun setupPrivacyText() {
        val privacyHint = getString(R.string.text_privacy_hint)
        val spannableString = SpannableString(privacyHint)
        // Opens the web page activity with "url" and "title" extras. The splash stays underneath,
        // so returning lands back on the dialog.
        spannableString.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/terms_of_use.html")
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
                initLog()
            }
        }, privacyHint.indexOf("用户协议"), privacyHint.indexOf("用户协议") + "用户协议".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/privacy_policy.html")
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
                initLog()
            }
        }, privacyHint.indexOf("隐私政策"), privacyHint.indexOf("隐私政策") + "隐私政策".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour spans cover exactly the same ranges as the two clickable spans.
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(this, R.color.color_676DFF)),
            privacyHint.indexOf("用户协议"), privacyHint.indexOf("用户协议") + "用户协议".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(this, R.color.color_676DFF)),
            privacyHint.indexOf("隐私政策"), privacyHint.indexOf("隐私政策") + "隐私政策".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        (findViewById<TextView>(GuardR.id.tv_privacy_hint)).movementMethod = LinkMovementMethod.getInstance()
        (findViewById<TextView>(GuardR.id.tv_privacy_hint)).text = spannableString
        (findViewById<TextView>(GuardR.id.tv_welcome_title)).text = getString(R.string.welcome_title, getString(R.string.app_name))
        (findViewById<TextView>(GuardR.id.btn_agree)).setOnClickListener(this)
        (findViewById<TextView>(GuardR.id.btn_disagree)).setOnClickListener(this)
        (findViewById<TextView>(GuardR.id.btn_quit)).setOnClickListener(this)
        (findViewById<TextView>(GuardR.id.btn_stay)).setOnClickListener(this)
        findViewById<View>(GuardR.id.layout_privacy).visibility = View.VISIBLE
        (findViewById<CardView>(GuardR.id.card_splash)).visibility = View.INVISIBLE
        UmengTracker.trackEventWithPairs(
            "new_install",
            Pair("private", "show")
        )
        initLog()
    }

    private fun processNextStep() {
        // An empty queue means every step is done, which is the only path to the main screen.
        if (stepList.isEmpty()) {
            initLog()
            navigateToMain()
            return
        }
        val step = stepList.removeAt(0)
        if (step == "step_privacy_description") {
            // False means no dialog is needed, so the recursion moves straight on. True leaves the
            // queue waiting for the agree click.
            if (!checkAgreementState()) {
                processNextStep()
            }
        }
    }

    /**
     * Returns true when it has put the consent dialog on screen. Acceptance already stored, or a
     * first-start flag already cleared by MainActivity, returns false. Both remaining branches
     * show the dialog; the PureMode branch only adds an extra log call.
     */
    private fun checkAgreementState(): Boolean {
        if (AppConfig.isPrivacyAccepted) {
            initLog()
            return false
        }
        if (!AppConfig.isAppFirstStart) {
            initLog()
            return false
        }
        if (PureMode.isSupported()) {
            initLog()
            setupPrivacyText()
            return true
        }
        setupPrivacyText()
        return true
    }

    private fun navigateToMain() {
        // Guards against starting MainActivity after this activity is already gone.
        if (isDestroyed) return
        initLog()
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        // Finishing removes the splash, so back from MainActivity does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setLogTag("SplashLog")
        stepList.add("step_privacy_description")
        processNextStep()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_agree -> {
                // Stored before processNextStep, so later launches skip the dialog through
                // checkAgreementState.
                AppConfig.isPrivacyAccepted = true
                findViewById<View>(GuardR.id.layout_privacy).visibility = View.GONE
                // The only step was removed in onCreate, so this call finds the queue empty and
                // opens MainActivity.
                processNextStep()
                ScanSettings.isPendingScan = true
                (findViewById<CardView>(GuardR.id.card_splash)).visibility = View.VISIBLE
            }
            // Swaps the dialog for the quit confirmation; btn_stay swaps it back.
            R.id.btn_disagree -> {
                (findViewById<ConstraintLayout>(GuardR.id.layout_privacy_dialog)).visibility = View.GONE
                (findViewById<LinearLayout>(GuardR.id.layout_quit_confirm)).visibility = View.VISIBLE
            }
            R.id.btn_stay -> {
                (findViewById<ConstraintLayout>(GuardR.id.layout_privacy_dialog)).visibility = View.VISIBLE
                (findViewById<LinearLayout>(GuardR.id.layout_quit_confirm)).visibility = View.GONE
            }
            // Closes without recording acceptance, so the dialog appears again on the next launch
            // while the first-start flag is still set.
            R.id.btn_quit -> {
                finish()
            }
        }

    }

    companion object

}
