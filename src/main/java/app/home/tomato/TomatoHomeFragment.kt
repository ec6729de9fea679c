/*
 * Shows a home screen that binds eight views, prints used and total device storage, and sends taps
 * to feature activities with "page_source" set to "home". Four entries (speed, WeChat, video and
 * the clean animation) require both storage permissions. Without them, showPermissionDialog shows
 * one reused dialog whose confirm sends the runtime request. The result handler starts the storage
 * scan only when the first requested permission is granted; no scan starts on view creation here.
 * No presenter or EventBus is involved, and the dialog reference is the only state kept.
 */
package app.home.tomato

import app.cleaner.base.ui.BaseFragment
import app.cleaner.feature.home.dialog.PermissionDialog
import app.cleaner.feature.home.dialog.PermissionDialogListener
import app.cleaner.feature.scan.storage.StorageScanner
import app.util.FileSizeFormatter.SizeFormatter
import app.cleaner.feature.util.StorageStats

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.android.sys.cat.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity

/**
 * Built on the plain BaseFragment, with no presenter. Acts as both the click listener for its
 * views and the listener for the dialog's two buttons.
 */
class TomatoHomeFragment : BaseFragment(), View.OnClickListener,
    PermissionDialogListener {

    /**
     * Created on the first click that lacks permission and kept for the fragment's life, so later
     * clicks reuse the same instance.
     */
    private var permissionDialog: PermissionDialog? = null
    private val storagePermissions =
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

    override fun getLayoutId(): Int {
        return R.layout.fragment_tomato_home
    }


    /**
     * Called only from onViewCreated, so the storage text is computed once per view and not
     * refreshed when the screen resumes.
     */
    private fun initViews() {
        getContentView().findViewById<View>(R.id.btn_speed).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_wechat).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_cool).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_battery).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_virus).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_video).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_setting).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.lottie_clean_anim).setOnClickListener(this)
        // The first value is used space (total minus available) and the second is total. For
        // example, 64 GB total with 20 GB available gives 44 GB used over 64 GB.
        val totalStorage = StorageStats.getTotalSize()
        val sysMemPair = Pair(
            totalStorage - StorageStats.getAvailableSize(),
            totalStorage
        )
        // The text shows the formatted used size, a slash, then the formatted total size.
        val tvDeviceStorage = getContentView().findViewById<TextView>(R.id.tv_device_storage)
        tvDeviceStorage.text =
            "空间使用 ${SizeFormatter.format(sysMemPair.first)}/${
                SizeFormatter.format(
                    sysMemPair.second
                )
            }"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    private val permissionRequestCode = 10004

    private fun checkAndRequestPermissions(
        perms: Array<String>,
        type: Int,
        requestCode: Int
    ): Boolean {
        // Returns true without asking when all permissions are granted. The type argument has no
        // effect in this version of the method.
        if (hasPermissions(perms)) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, requestCode)
        }
        return false
    }

    /**
     * A missing context makes let return null, which never equals PERMISSION_GRANTED, so the check
     * reports a denial.
     */
    private fun hasPermissions(perms: Array<String>): Boolean {
        return perms.all {
            context?.let { it1 ->
                ContextCompat.checkSelfPermission(
                    it1,
                    it
                )
            } == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun showPermissionDialog() {
        // One dialog instance is reused across clicks. The style is applied again before each
        // show. A click while it is still added is ignored, as adding it twice throws.
        if (permissionDialog?.isAdded == true) return
        if (permissionDialog == null) {
            permissionDialog = PermissionDialog(this)
        }
        permissionDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // showNow commits the dialog at once, so isAdded is already true for a second quick tap,
        // and the guard above catches it.
        permissionDialog?.showNow(requireActivity().supportFragmentManager, "")
    }

    override fun onPermissionDialogCancel() {
        // Cancel only closes the dialog; no permission request is made.
        permissionDialog!!.dismiss()
    }

    /**
     * Confirm asks first and then dismisses. The instance stays stored, so the next denied click
     * reuses it.
     */
    override fun onPermissionDialogConfirm() {
        checkAndRequestPermissions(
            storagePermissions,
            1,
            permissionRequestCode
        )
        permissionDialog!!.dismiss()
    }

    override fun onClick(v: View?) {
        // A null view or any unbound id matches no branch.
        when (v?.id) {
            R.id.btn_speed -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneSpeedActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    showPermissionDialog()
                }

            }

            R.id.btn_wechat -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(activity, WxCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    showPermissionDialog()
                }
            }

            // Cooling, battery, virus and settings open without any permission check.
            R.id.btn_cool -> {
                val intent = Intent(activity, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.btn_battery -> {
                val intent = Intent(activity, PhoneBatteryActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.btn_virus -> {
                val intent = Intent(activity, ScanVirusActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.btn_video -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(activity, VideoCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    showPermissionDialog()
                }
            }

            R.id.btn_setting -> {
                val intent = Intent(context, SettingActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.lottie_clean_anim -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    showPermissionDialog()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, WRITE_EXTERNAL_STORAGE for this array, decides whether the scan
        // starts. An empty array from an interrupted request is skipped.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StorageScanner.getInstance().startScan()
            }
        }
    }
}
