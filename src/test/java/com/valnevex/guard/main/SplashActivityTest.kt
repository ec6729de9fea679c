/*
 * Robolectric tests for SplashActivity and its privacy agreement. The first start shows the
 * agreement, whose clickable spans open SimpleWebActivity with a title and a page. Agreeing stores
 * acceptance, marks a scan as pending and moves on to MainActivity, and later starts go there
 * directly. Disagreeing shows a quit confirmation that can return to the agreement or finish
 * without storing anything.
 */
package com.valnevex.guard.main

import app.config.AppConfig
import app.core.module.scan.ScanSettings

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.valnevex.guard.R
import com.valnevex.guard.click
import com.valnevex.guard.nextStarted
import com.valnevex.guard.setting.SimpleWebActivity
import com.valnevex.guard.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun firstStartShowsTheAgreementWhoseLinksOpenTheirPages() {
        val splash = start()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_privacy).visibility)
        assertEquals("欢迎使用手机清理大师", splash.text(R.id.tv_welcome_title))
        val hint = splash.findViewById<TextView>(R.id.tv_privacy_hint)
        val text = hint.text as Spanned
        for ((word, url) in listOf("用户协议" to "terms_of_use", "隐私政策" to "privacy_policy")) {
            // The span is looked up at the word's first character, using the word's first
            // occurrence in the hint.
            val at = text.indexOf(word)
            // Calling onClick directly stands in for a tap on the linked words.
            text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(hint)
            val intent = splash.nextStarted()
            assertEquals(SimpleWebActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).setup().get()
            assertEquals(word, web.text(R.id.tv_title))
            // The page is identified by the end of the loaded URL, for example
            // "terms_of_use.html".
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("$url.html"))
            web.click(R.id.layout_back)
            assertTrue(web.isFinishing)
        }
    }

    @Test
    fun agreeingIsStoredAndOpensTheMainScreenNowAndLater() {
        // Reset first, so that the true value read below can only come from agreeing.
        ScanSettings.isPendingScan = false
        val splash = start()
        splash.click(R.id.btn_agree)
        assertTrue(AppConfig.INSTANCE.isPrivacyAccepted)
        assertTrue(ScanSettings.isPendingScan)
        assertEquals(MainActivity::class.java.name, splash.nextStarted().component!!.className)
        assertTrue(splash.isFinishing)

        val later = start()
        // Acceptance is stored, so the agreement stays hidden and the main screen opens at once.
        assertEquals(View.GONE, later.findViewById<View>(R.id.layout_privacy).visibility)
        assertEquals(MainActivity::class.java.name, later.nextStarted().component!!.className)
        assertTrue(later.isFinishing)
    }

    @Test
    fun disagreeingAsksBeforeQuittingAndStoresNothing() {
        val splash = start()
        splash.click(R.id.btn_disagree)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_quit_confirm).visibility)
        // The quit confirmation replaces the agreement dialog; the two are never shown together.
        assertEquals(View.GONE, splash.findViewById<View>(R.id.layout_privacy_dialog).visibility)
        splash.click(R.id.btn_stay)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.layout_quit_confirm).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_privacy_dialog).visibility)
        splash.click(R.id.btn_disagree)
        splash.click(R.id.btn_quit)
        assertTrue(splash.isFinishing)
        assertFalse(AppConfig.INSTANCE.isPrivacyAccepted)
        // Quitting keeps the first-start flag, so the next start shows the agreement again.
        assertTrue(AppConfig.INSTANCE.isAppFirstStart)
    }
}
