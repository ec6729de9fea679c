/*
 * Shows a home screen that sends taps on nine views to feature activities, each started with a
 * "page_source" extra of "home". Three entries (item_1, item_5, item_6) first check the two
 * storage permissions. When those are missing, a PermissionDialog is shown, and its confirm
 * callback sends the runtime request; a grant restarts the storage scan. On view creation the
 * fragment asks the presenter to update the menu, logs a "home" tracking event, binds the
 * listeners, registers for EventBus and starts a storage scan. A sticky event tagged
 * "set_wallpaper_success" opens the speed screen when ResetConfig reports the "speed" key as used.
 */
package app.home.needle

import app.cleaner.base.ui.BaseMvpFragment
import app.config.ResetConfig.INSTANCE as ResetConfig
import app.tag.TagPayload
import app.cleaner.feature.home.dialog.PermissionDialog
import app.cleaner.feature.home.dialog.PermissionDialogListener
import app.cleaner.feature.scan.storage.StorageScanner
import app.track.UmengTracker

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.android.sys.cat.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home screen driven by NeedlePresenter. It subscribes to EventBus from onViewCreated until
 * onDestroyView, so the subscription follows the view, not the fragment.
 */
class NeedleHomeFragment : BaseMvpFragment<NeedlePresenter>(), NeedleView,
    View.OnClickListener, PermissionDialogListener {

    /**
     * Holds the most recent dialog shown from onClick, so the listener callbacks can dismiss it.
     * Each click without permission replaces it with a new instance.
     */
    private var permissionDialog: PermissionDialog? = null
    /**
     * This array is checked by hasPermissions and requested on confirm. checkAndRequestPermissions
     * compares arrays against it by content, not by reference.
     */
    private val storagePermissions =
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

    /**
     * Created with the fragment itself as the NeedleView, and handed to the base class through
     * getPresenter.
     */
    private val needlePresenter = NeedlePresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.fragment_needle
    }

    override fun getPresenter(): NeedlePresenter {
        return needlePresenter
    }

    /**
     * Set in checkAndRequestPermissions, only when the array passed in has the same content as
     * storagePermissions.
     */
    private var permissionType = 0
    /**
     * Stamped just before requestPermissions is called.
     */
    private var permissionRequestTime = 0L
    /**
     * Sent with the storage request and matched in onRequestPermissionsResult; results that arrive
     * under any other code are ignored there.
     */
    private val permissionRequestCode = 10004

    //检查权限
    private fun checkAndRequestPermissions(
        perms: Array<String>,
        type: Int,
        requestCode: Int
    ): Boolean {
        // Returns true with no request when every permission is already granted. A false result
        // means a request went out on API 23 and up, or that nothing could be asked for below
        // that.
        if (hasPermissions(perms)) return true
        if (perms.contentEquals(storagePermissions)) {
            permissionType = type
        }
        // Runtime requests exist only from API 23; on older versions the method just returns
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRequestTime = System.currentTimeMillis()
            requestPermissions(perms, requestCode)
        }
        return false
    }

    //判断权限
    private fun hasPermissions(perms: Array<String>): Boolean {
        // With no attached context, let yields null, which never equals PERMISSION_GRANTED, so a
        // detached fragment counts as lacking the permission. An empty array would pass, because
        // all() is true on no elements.
        return perms.all {
            context?.let { it1 ->
                ContextCompat.checkSelfPermission(
                    it1,
                    it
                )
            } == PackageManager.PERMISSION_GRANTED
        }
    }

    //权限得到回应
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Time since the request was sent; the value is built but not used further.
        "duration--" + (System.currentTimeMillis() - permissionRequestTime)
        // Only the first entry is read; for the storage array that is WRITE_EXTERNAL_STORAGE. An
        // interrupted request delivers an empty array, which this guard skips.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StorageScanner.getInstance().startScan()
            }
        }
    }

    /**
     * requireView throws when no view exists, so this runs only from onViewCreated. Every view
     * here routes to the single onClick below.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_main_setting).setOnClickListener(this)
        requireView().findViewById<LottieAnimationView>(R.id.lav_main_bg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tv_needle_main).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_4).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_5).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.item_6).setOnClickListener(this)
    }

    override fun onPermissionDialogCancel() {
        permissionDialog?.dismiss()
    }

    /**
     * The request is issued before the dismiss. The dialog reference was set by the onClick branch
     * that showed it.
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
        // A null view or an unmatched id falls through every branch, and nothing happens.
        when (v?.id) {
            //清理
            R.id.item_1 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    // Each tap without permission builds a fresh dialog and stores it for the
                    // callbacks. The style is set before show, while the dialog is not yet
                    // created.
                    PermissionDialog(this).run {
                        permissionDialog = this
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                        show(this@NeedleHomeFragment.requireActivity().supportFragmentManager, "")
                    }
                }


            }
            //电池
            R.id.item_2 -> {
                val intent = Intent(context, PhoneBatteryActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)

            }
            //降温
            R.id.item_3 -> {
                val intent = Intent(context, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            //加速
            R.id.tv_needle_main, R.id.lav_main_bg -> {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            //病毒
            R.id.item_4 -> {
                val intent = Intent(context, ScanVirusActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }
            //短视频清理
            R.id.item_5 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, VideoCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    PermissionDialog(this).run {
                        permissionDialog = this
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                        show(this@NeedleHomeFragment.requireActivity().supportFragmentManager, "")
                    }
                }
            }
            //微信清理
            R.id.item_6 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, WxCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    PermissionDialog(this).run {
                        permissionDialog = this
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                        show(this@NeedleHomeFragment.requireActivity().supportFragmentManager, "")
                    }
                }
            }
            //设置
            R.id.iv_main_setting -> {
                val intent = Intent(context, SettingActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is updated before listeners exist, so no tap can arrive during the update.
        getPresenter().updateMenu()
        //页面活动统计
        UmengTracker.trackEventWithPairs("home")
        bindClickListeners()
        // A stored sticky TagPayload is delivered to onEventStick as part of this register call,
        // before the scan below starts.
        EventBus.getDefault().register(this)
        // The scan starts on every view creation, whatever the permission state; a later grant
        // starts it again.
        StorageScanner.getInstance().startScan()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: TagPayload) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventStick(msg: TagPayload) {
        // when(true) runs the first branch whose condition holds; only one tag is handled, and
        // every other payload is ignored.
        when (true) {
            msg.matchesTag("set_wallpaper_success") -> {
                // When the key is not used, the method returns and the sticky event stays stored,
                // so it is delivered again at the next registration.
                if (!ResetConfig.isKeyUsed("speed")) return
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
                // The event is removed only after the launch, so the speed screen is not reopened
                // when the view is created again.
                EventBus.getDefault().removeStickyEvent(msg)
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register in onViewCreated. A view recreated from the back stack can
        // then register again, without EventBus rejecting a duplicate subscriber.
        EventBus.getDefault().unregister(this)
    }
}
