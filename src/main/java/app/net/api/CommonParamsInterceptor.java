package app.net.api;

import app.config.AppConfig;
import app.data.FunctionUsage;
import app.helper.ParamHelper;
import app.util.RomUtils;

import android.os.Build;

import com.valnevex.guard.app.HighApp;

import java.io.IOException;
import java.util.Locale;

import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces every request's URL with one carrying the same device and app parameters, then proceeds
 * with that request instead of the original.
 */
public final class CommonParamsInterceptor implements Interceptor {
    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String interceptInfo = "intercept: " + (StringsKt.contains(request.url().toString(), "api/cnf/v1/ad/", false) ||
                StringsKt.contains(request.url().toString(), "api/cnf/v1/cloud/", false));

        // Append the common query parameters to the request URL
        HttpUrl.Builder builder = request.url().newBuilder();
        // Brand and model are lower-cased with Locale.ROOT so the values do not depend on the
        // device language. The built URL is also stored in AppConfig, overwritten on each request,
        // so it always reflects the latest call.
        HttpUrl finalRequest = builder
                .OooO0O0("channel", HighApp.Companion.getApp().getChannel())
                .OooO0O0("pkg", HighApp.Companion.getApp().getPackageName())
                .OooO0O0("app_ver", HighApp.Companion.getApp().getVersionName())
                .OooO0O0("l_id", AppConfig.instance.deviceId())
                .OooO0O0("an_id", ParamHelper.instance.getAndroidId(HighApp.Companion.getAppContext()))
                .OooO0O0("os_ver", Build.VERSION.RELEASE)
                .OooO0O0("rom", RomUtils.getRomInfo().getName())
                .OooO0O0("rom_ver", RomUtils.getRomInfo().getVersion())
                .OooO0O0("brand", Build.BRAND.toLowerCase(Locale.ROOT))
                .OooO0O0("model", Build.MODEL.toLowerCase(Locale.ROOT))
                .OooO0O0("tt_hume_id", HighApp.Companion.getApp().getEmptyTag())
                .OooO0O0("e_c", "1")
                .OooO0O0("track_channel", AppConfig.instance.appTrackChannel())
                .OooO0O0("track_plan", AppConfig.instance.appTrackPlan())
                .OooO0O0("gdc", ParamHelper.instance.formatUsage(FunctionUsage.instance.getUsage()))
                .OooO0O0("t", String.valueOf(AppConfig.instance.installDays()))
                .OooO0O0("apmd", String.valueOf(AppConfig.instance.appLaunchMode()))
                .OooO0O0("cst", AppConfig.instance.isQdDev() ? "2" : "1")
                .build();
        // Remember the URL carrying the common parameters
        AppConfig.instance.setRequestHeader(finalRequest.toString());
        // Only the URL changes here; the method, headers and body carry over from the original
        // request.
        Request newRequest = request.newBuilder()
                .url(finalRequest)
                .build();
        String requestInfo = "request -> " + newRequest.url().OooOo00();
        return chain.proceed(newRequest);
    }

}
