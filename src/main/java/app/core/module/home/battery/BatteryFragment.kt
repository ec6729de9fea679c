/*
 * Shows the battery tab: inflates its layout and wires the optimize button to the battery function
 * screen with page_source "home". On every resume it reads the sticky battery broadcast and shows
 * the charge as a percentage.
 */
package app.core.module.home.battery

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.sys.cat.R
import com.valnevex.guard.main.function.PhoneBatteryActivity

/**
 * The battery tab: the level from the system's sticky battery broadcast, and a button to the
 * battery screen.
 */
class BatteryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_battery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_battery_optimize).setOnClickListener {
            // page_source is passed on to the result screen by FunctionActivity.
            startActivity(Intent(context, PhoneBatteryActivity::class.java).putExtra("page_source", "home"))
        }
    }

    /**
     * Reads the level on each resume rather than through a registered receiver, so the text only
     * updates when the tab comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        // Null until the system has sent a battery broadcast.
        val battery = requireContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // -1 marks a missing level and selects the placeholder text below.
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Integer math, multiplying before dividing: level 57 of scale 100 shows 57%, and level 3
        // of scale 4 shows 75% instead of 0.
        requireView().findViewById<TextView>(R.id.tv_battery_level).text =
            if (level < 0) "电量 --" else "电量 ${level * 100 / scale}%"
    }
}
