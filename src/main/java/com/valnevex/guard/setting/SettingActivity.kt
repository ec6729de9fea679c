/*
 * The settings screen: its pure mode switch shows the stored state and writes each change to
 * PureMode.
 */
package com.valnevex.guard.setting

import app.config.PureMode
import app.core.base.activity.BaseActivity

import android.os.Bundle

import androidx.appcompat.widget.SwitchCompat

import com.android.sys.cat.R

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupHeader("设置")
        val pureMode = findViewById<SwitchCompat>(R.id.switch_pure_mode)
        // Set before the listener is attached, so showing the initial state writes nothing.
        pureMode.isChecked = PureMode.INSTANCE.isActive
        pureMode.setOnCheckedChangeListener { _, checked -> PureMode.INSTANCE.setActive(checked) }
    }
}
