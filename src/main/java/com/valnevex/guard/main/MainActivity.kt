/*
 * Hosts the app's main screen: a three-page ViewPager with matching custom tabs, an in-layout exit
 * overlay shown on back press, and cooler or battery prompts shown on later resumes. onCreate
 * finds the tab and pager views, then builds the fragment list, adapter, listeners and tab views
 * in that order. The fragment list is shared state: the adapter, the page listener and the tab
 * views all index into it, so its order sets the tabs and status bar colours. The presenter
 * decides whether a prompt is needed. This activity checks the per-kind 15-minute window and,
 * after showing a prompt, updates the window counters in AppConfig.
 */
package com.valnevex.guard.main

import app.core.base.activity.BaseMvpActivity
import app.track.UmengTracker
import app.core.module.home.HomePresenter
import app.core.module.home.HomeView
import app.home.needle.NeedleHomeFragment
import app.home.tomato.TomatoHomeFragment
import app.config.AppConfig.INSTANCE as AppConfig
import app.config.ResetConfig.INSTANCE as ResetConfig
import app.core.module.scan.ScanSettings
import app.cleaner.feature.scan.storage.StorageScanner
import app.core.module.util.ContextCompatHolder
import app.core.module.util.StatusBarUtils
import app.core.module.util.WindowUtils

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.sys.cat.R
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity

import app.core.module.home.battery.BatteryFragment

/**
 * Hosts the home pager (clean, speed and battery tabs), the exit overlay and the cool/battery prompts
 * shown when the user comes back to this screen.
 */
class MainActivity : BaseMvpActivity<HomePresenter>(), HomeView {

    /**
     * Counts onResume calls. The first resume is the initial display, so prompts are only
     * considered from the second resume on.
     */
    private var resumeCount = 0
    /**
     * Starts at -1 so the first onPageScrolled callback always passes the "position changed"
     * check, even at position 0.
     */
    private var currentPosition = -1
    /**
     * Filled once in setupViewPager. The adapter returns these same instances rather than creating
     * new fragments per call.
     */
    private val fragmentList = mutableListOf<Fragment>()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var viewAnchor: View
    /**
     * Built while the activity is constructed, with this activity as its HomeView, so it exists
     * before onCreate runs.
     */
    private val presenter=HomePresenter(this)

    override fun getPresenter() = presenter

    private fun initViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.vp)
    }

    override fun openBatteryPage() {
        startActivity(Intent(this, PhoneBatteryActivity::class.java))
    }

    override fun openCoolerPage() {
        startActivity(Intent(this, PhoneIcerActivity::class.java))
    }

    private var canShowGuide = true;
    /**
     * Chooses the label and icon by fragment type, not by index. A fragment of any other type
     * keeps the layout's defaults. NeedleHomeFragment and TomatoHomeFragment share the same icon
     * drawable.
     */
    private fun createTabView(fragment: Fragment): View {
        // Inflating with a null root means the item root's XML layout params are not applied;
        // TabLayout supplies its own when the view becomes a tab's custom view.
        val tabView = LayoutInflater.from(this).inflate(R.layout.main_tablayout_item, null)
        val txt = tabView.findViewById<TextView>(R.id.tv_tab_name)
        val img = tabView.findViewById<ImageView>(R.id.tv_tab_icon)
        when (fragment) {
            is NeedleHomeFragment -> {
                txt.text = "加速"
                img.background = ContextCompatHolder.drawable(R.drawable.main_tab_clean)
            }

            is BatteryFragment -> {
                txt.text = "电池"
                img.background = ContextCompatHolder.drawable(R.drawable.main_tab_battery)
            }

            is TomatoHomeFragment -> {
                txt.text = "清理"
                img.background = ContextCompatHolder.drawable(R.drawable.main_tab_clean)
            }
        }
        return tabView
    }

    /**
     * The list order is the tab order: index 0 is TomatoHomeFragment, index 1 is NeedleHomeFragment,
     * index 2 is BatteryFragment.
     */
    private fun setupViewPager() {
        fragmentList.add(TomatoHomeFragment())
        fragmentList.add(NeedleHomeFragment())
        fragmentList.add(BatteryFragment())
        // Only the visible fragment is resumed; the others are held at STARTED.
        viewPager.adapter = object : FragmentPagerAdapter(
            this.supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Scrolls report every frame; a page view is counted only when the position changes.
                if (position == currentPosition) return
                currentPosition = position
                // Indices follow fragmentList, so 2 is BatteryFragment and 1 is
                // NeedleHomeFragment. Position 0 updates currentPosition but records nothing.
                if (position == 2) {
                    UmengTracker
                        .trackPageView(
                            "video_tab"
                        )
                }
                if (position == 1) {
                    UmengTracker
                        .trackPageView(
                            "feed_tab"
                        )
                }
            }

            override fun onPageSelected(position: Int) {
                // The colour is picked by fragment type. With the current list the final else
                // branch is reached only if another fragment type is added.
                val fragment = fragmentList[position]
                if (fragment is TomatoHomeFragment) {
                    StatusBarUtils.setStatusBarColor(
                        this@MainActivity,
                        Color.parseColor("#309BFF"),
                        true
                    )
                } else if (fragment is NeedleHomeFragment) {
                    StatusBarUtils.setStatusBarColor(
                        this@MainActivity,
                        Color.parseColor("#7394F5"),
                        true
                    )
                } else if (fragment is BatteryFragment) {
                    StatusBarUtils.setStatusBarColor(
                        this@MainActivity,
                        Color.parseColor("#1382FF"),
                        true
                    )
                } else {
                    StatusBarUtils.setStatusBarColor(
                        this@MainActivity,
                        Color.parseColor("#FF951C"),
                        true
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // setupWithViewPager builds one tab per adapter page. The custom views must therefore be
        // attached after this call, or the rebuilt tabs would drop them.
        tabLayout.setupWithViewPager(viewPager)
        // With three pages this keeps all of them alive, so switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = 2
        for ((index, f: Fragment) in fragmentList.withIndex()) {
            tabLayout.getTabAt(index)?.customView = createTabView(f)
        }
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        // Used as the anchor for the cooler and battery prompts. It is set during onCreate, so it
        // is ready before the second onResume can read it.
        viewAnchor = findViewById(R.id.tv_guide_anchor)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setup(this)
        setContentView(R.layout.activity_main)
        // Clears the first-start flag the first time the main screen is created. SplashActivity
        // skips its privacy dialog once this flag is false.
        if (AppConfig.isAppFirstStart) {
            AppConfig.isAppFirstStart = false
        }
        // onPageSelected does not fire for the initial page, so page 0's colour is applied here
        // directly.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#309BFF"), true)
        if (ScanSettings.isAutoScan) {
            // One-shot flag: it is consumed here so a later creation of this screen does not see
            // it set.
            ScanSettings.isAutoScan = false
        }
        // Must run before setupViewPager, which dereferences the lateinit tabLayout and viewPager.
        initViews()
        setupViewPager()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back never finishes the activity directly; only the overlay's quit button does.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        val floatView: View = findViewById(R.id.layout_bye_bye)
        // A second back press while the overlay is up does nothing. This also avoids
        // re-registering the click listeners.
        if (floatView.visibility == View.VISIBLE) {
            return
        }
        floatView.visibility = View.VISIBLE
        // Swallows clicks so they don't reach the views below the overlay
        floatView.setOnClickListener() {
        }
        val stayClickView = findViewById<View>(R.id.tv_dialog_stay)
        stayClickView.setOnClickListener { v ->
            floatView.visibility = View.GONE
        }
        val quitClickView = findViewById<View>(R.id.tv_dialog_quit)
        quitClickView.setOnClickListener { v ->
            finish()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every permission result, whatever the request code or grant outcome.
        StorageScanner.getInstance().onPermissionsChanged()
    }


    override fun onResume() {
        super.onResume()
        // Pre-increment: the first resume gives 1 and shows nothing. A return from a page opened
        // by a prompt gives 2 or more.
        if (++resumeCount > 1) {
            showCoolOrBatteryPrompt()
        }
    }

    // Shows at most one prompt, each kind no more than once per 15 minutes
    private fun showCoolOrBatteryPrompt() {
        presenter.refreshState()
        // The cooler prompt is checked first; the battery prompt is considered only if the cooler
        // one was shown within the window. Example: cooler last shown 10 minutes ago and battery
        // 20 minutes ago leads to the battery prompt.
        if (presenter.needsPrompt()) {
            presenter.refreshState()
            // 60*15*1000 = 900,000 ms, which is 15 minutes. A stored time of 0 for the key makes
            // the difference large enough to pass.
            if (System.currentTimeMillis() - ResetConfig.getKeyTime("cool") > 60*15*1000) {
                presenter.refreshState()
                presenter.showCoolPrompt(this, viewAnchor)
                // Counters are updated only when a prompt was actually shown; the early return
                // keeps it to one prompt per resume.
                recordLaunch()
                return
            }
            presenter.refreshState()
            presenter.refreshState()
            if (System.currentTimeMillis() - ResetConfig.getKeyTime("battery") > 60*15*1000) {
                presenter.refreshState()
                presenter.showBatteryPrompt(this, viewAnchor)
                recordLaunch()
                return
            }
            presenter.refreshState()
        }
    }

    private fun recordLaunch() {
        // Stores when the prompt appeared and increments both the daily and total prompt counts.
        AppConfig.showInFuncWindowLastTime = System.currentTimeMillis()
        AppConfig.showInFuncWindowNumToday++
        AppConfig.showInFuncWindowNumTotal++
    }
}
