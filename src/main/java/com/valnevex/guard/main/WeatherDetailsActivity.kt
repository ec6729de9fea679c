/*
 * Shows a weather detail screen for the city stored in ResetConfig, records a page view tagged
 * with the caller's source, and closes from its back row.
 */
package com.valnevex.guard.main

import app.track.UmengTracker
import app.config.ResetConfig.INSTANCE as ResetConfig
import app.core.module.util.StatusBarUtils

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.sys.cat.R
import com.valnevex.guard.R as GuardR

class WeatherDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_details)
        // A missing intent or extra is recorded as an empty source instead of null.
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengTracker
            .trackPageView("weather_edt", pageSource)
        // The city is read once here, so a change made while the screen is open is not reflected.
        findViewById<TextView>(GuardR.id.tv_city).text = ResetConfig.currentCity
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#3489FF"), true)
        findViewById<LinearLayout>(GuardR.id.layout_back).setOnClickListener {
            finish()
        }
    }


}
