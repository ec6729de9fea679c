/*
 * Presenter for the result screen that runs after a phone function finishes. handleSourceIntent
 * reads the finished function's type and numbers from the launching Intent. It marks that type as
 * used, with a timestamp, in FunctionUsage, shows a result card for it and records a page view.
 * showGuide then offers the first keyword from KeywordList that FunctionUsage does not yet mark as
 * used, as a guide card that launches that function's screen. Because handleSourceIntent marks the
 * type as used, calling it before showGuide keeps the function just finished out of the guide.
 */
package app.result.ui;

import app.data.FunctionUsage;
import app.guide.KeywordList;
import app.track.UmengTracker;
import app.util.FileSizeFormatter;

import base.mvp.BasePresenter;

import android.content.Intent;

import com.android.sys.cat.R;
import com.valnevex.guard.main.function.PhoneBatteryActivity;
import com.valnevex.guard.main.function.PhoneIcerActivity;
import com.valnevex.guard.main.function.PhoneSpeedActivity;
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity;
import com.valnevex.guard.main.function.clean.PhoneJunkActivity;
import com.valnevex.guard.result.ResultActivity;
import com.valnevex.guard.svideo.ui.VideoCleanActivity;
import com.valnevex.guard.wx.ui.WxCleanActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ResultPresenter extends BasePresenter<ResultView> {
    @NotNull
    public final ResultView callback;

    public ResultPresenter(@NotNull ResultView callback) {
        super(callback);
        this.callback = callback;
    }

    public final void showGuide(@NotNull ResultActivity activity, @NotNull Intent intent) {
        Iterable<String> keys = KeywordList.instance.getKeywords();
        List<String> keywords = new ArrayList<>();

        // Only keys not yet marked as used are offered as a guide
        for (String key : keys) {
            // The order of KeywordList is kept, so the first unused key in that list wins.
            if (!FunctionUsage.instance.isUsed(key)) {
                keywords.add(key);
            }
        }

        // Nothing is left to suggest, so the view is told to hide the guide, with empty text and
        // no Intent to launch.
        if (keywords.size() == 0) {
            this.callback.showResultGuide(false, 0, "", "", null, false);
        } else {

            // Only the first candidate is used: with keys [clean, video, wechat] and clean already
            // used, the video guide is shown. A key with no matching case leaves the view
            // uncalled.
            switch (keywords.get(0)) {
                case "clean":
                    Intent intentClean = new Intent(activity, PhoneJunkActivity.class);
                    // Each guide Intent carries page_source=result; the last argument to
                    // showResultGuide is true for clean, video and wechat and false for the other
                    // four.
                    intentClean.putExtra("page_source", "result");

                    callback.showResultGuide(true, R.mipmap.ic_result_guide_clean
                            , "垃圾清理"
                            , "查看手机可清理垃圾"
                            , intentClean
                            , true);
                    break;
                case "video":
                    Intent intentVideo = new Intent(activity, VideoCleanActivity.class);
                    intentVideo.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_video
                            , "视频专清"
                            , "查看清理短视频占用内存"
                            , intentVideo
                            , true);
                    break;
                case "wechat":

                    Intent intentWx = new Intent(activity, WxCleanActivity.class);
                    intentWx.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_wx
                            , "微信专清"
                            , "一键解决微信垃圾问题"
                            , intentWx
                            , true);
                    break;
                case "speed":
                    Intent intentSpeed = new Intent(activity, PhoneSpeedActivity.class);
                    intentSpeed.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_speed
                            , "手机加速"
                            , "一键优化手机速度"
                            , intentSpeed
                            , false);
                    break;
                case "virus":
                    Intent intentVirus = new Intent(activity, ScanVirusActivity.class);
                    intentVirus.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_virus
                            , "手机杀毒"
                            , "当前可能存在病毒风险"
                            , intentVirus
                            , false);
                    break;
                case "cool":
                    Intent intentCool = new Intent(activity, PhoneIcerActivity.class);
                    intentCool.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_cool
                            , "手机降温"
                            , "缓解手机发热问题"
                            , intentCool
                            , false);
                    break;
                case "battery":
                    Intent intentBattery = new Intent(activity, PhoneBatteryActivity.class);
                    intentBattery.putExtra("page_source", "result");
                    callback.showResultGuide(true, R.mipmap.ic_result_guide_battery
                            , "电池优化"
                            , "优化电池状态一键省电"
                            , intentBattery
                            , false);
                    break;
                default:
                    break;
            }
        }
    }

    public final void handleSourceIntent(@NotNull Intent intent) {
        // A missing value comes back as -1, which is not 0, so it takes the non-zero branches
        // below.
        long value = intent.getLongExtra("value", -1);
        String desc = null;
        // An absent desc becomes an empty string, so the view's non-null desc parameter is always
        // met.
        if ((desc = intent.getStringExtra("desc")) == null) {
            desc = "";
        }
        String size;
        String type;
        type = intent.getStringExtra("type");
        if (type != null) {
            // Marking the type as used here is what later keeps it out of showGuide's candidates;
            // an unknown type is still marked even though no card follows.
            FunctionUsage.instance.setUsed(type, true);
        }
        // The type is read again from the same Intent, so it is the same value as above.
        type = intent.getStringExtra("type");
        if (type != null) {
            FunctionUsage.instance.setUsedTime(type, System.currentTimeMillis());
        }
        type = intent.getStringExtra("type");
        if (type != null) {
            switch (type) {
                case "clean":
                    // A value of 0 means nothing was cleaned, so a "clean" message is shown
                    // instead of a formatted size of zero.
                    if (value == 0L) {
                        callback.showResultCard("垃圾清理", "手机很干净", "快去体验更多功能");
                    } else {
                        size = FileSizeFormatter.SizeFormatter.format(value);
                        callback.showResultCard("垃圾清理", size + "已清理", "每天清理2次，释放手机空间");
                    }
                    UmengTracker.INSTANCE.trackPageView("clean_result", "clean");
                    break;
                case "video":
                    callback.showResultCard("短视频清理", "视频垃圾已清理", "视频垃圾也会占用手机内存");
                    UmengTracker.INSTANCE.trackPageView("video_result", "video");
                    break;
                case "virus":
                    callback.showResultCard("病毒查杀", "手机保护中", "手机已处于安全状态");
                    UmengTracker.INSTANCE.trackPageView("virus_result", "virus");
                    break;
                case "cool":
                    if (value == 0L) {
                        callback.showResultCard("手机降温", "当前手机状态良好", "请继续保持");
                    } else {
                        // For cool and battery, a non-zero value only picks the branch; the card
                        // text comes from desc, not from the number.
                        callback.showResultCard("手机降温", "降温已完成", desc);
                    }
                    UmengTracker.INSTANCE.trackPageView("cool_result", "cool");
                    break;
                // Unlike clean, wechat has no zero case and always shows the formatted size.
                case "wechat":
                    size = FileSizeFormatter.SizeFormatter.format(value);
                    callback.showResultCard("微信清理", size + "已清理", "定期清理手机更流畅");
                    UmengTracker.INSTANCE.trackPageView("wechat_result", "wechat");
                    break;
                case "speed":
                    if (value == 0L) {
                        callback.showResultCard("手机加速", "手机速度已达最优", "快去体验更多功能");
                    } else {
                        callback.showResultCard("手机加速", "内存已优化", "手机快如飞");
                    }
                    UmengTracker.INSTANCE.trackPageView("speed_result", "speed");
                    break;
                case "battery":
                    if (value == 0L) {
                        callback.showResultCard("电池优化", "省电保护中", "手机已处于最佳状态");
                    } else {
                        callback.showResultCard("电池优化", "电池状态已优化", desc);
                    }
                    UmengTracker.INSTANCE.trackPageView("battery_result", "battery");
                    break;
                // Unknown types show no card and record no page view.
                default:
                    break;
            }
        }
    }
}
