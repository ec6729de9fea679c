/*
 * Rewrites every outgoing request so its URL carries a fixed set of query parameters. The values
 * are read fresh on each call from the app object, AppConfig, ParamHelper, the usage store,
 * RomUtils and android.os.Build. The rewritten URL is stored in AppConfig and then sent down the
 * chain in place of the original.
 */
package app.net.api;

import app.config.AppConfig;
import app.data.FunctionUsage;
import app.helper.ParamHelper;
import app.util.RomUtils;

import android.os.Build;

import com.valnevex.guard.app.HighApp;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class CommonParamsInterceptor implements Interceptor {
    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // Request objects are immutable, so the URL is rebuilt from a builder and swapped into a
        // copy further down.
        Request request = chain.request();

        // Append the common query parameters to the request URL
        HttpUrl.Builder builder = request.url().newBuilder();
        // addQueryParameter appends rather than replaces, so a URL that already has one of these
        // names ends up with both values; brand and model are lower-cased with Locale.ROOT so the
        // device locale cannot change the casing, and cst is "2" when isQdDev is true, otherwise
        // "1".
        HttpUrl finalUrl = builder
                .addQueryParameter("channel", HighApp.Companion.getApp().getChannel())
                .addQueryParameter("pkg", HighApp.Companion.getApp().getPackageName())
                .addQueryParameter("app_ver", HighApp.Companion.getApp().getVersionName())
                .addQueryParameter("l_id", AppConfig.INSTANCE.getDeviceId())
                .addQueryParameter("an_id", ParamHelper.instance.getAndroidId(HighApp.Companion.getAppContext()))
                .addQueryParameter("os_ver", Build.VERSION.RELEASE)
                .addQueryParameter("rom", RomUtils.getRomInfo().getName())
                .addQueryParameter("rom_ver", RomUtils.getRomInfo().getVersion())
                .addQueryParameter("brand", Build.BRAND.toLowerCase(Locale.ROOT))
                .addQueryParameter("model", Build.MODEL.toLowerCase(Locale.ROOT))
                .addQueryParameter("tt_hume_id", HighApp.Companion.getApp().getEmptyTag())
                .addQueryParameter("e_c", "1")
                .addQueryParameter("track_channel", AppConfig.INSTANCE.getAppTrackChannel())
                .addQueryParameter("track_plan", AppConfig.INSTANCE.getAppTrackPlan())
                .addQueryParameter("gdc", ParamHelper.instance.formatUsage(FunctionUsage.instance.getUsage()))
                .addQueryParameter("t", String.valueOf(AppConfig.INSTANCE.getInstallDays()))
                .addQueryParameter("apmd", String.valueOf(AppConfig.INSTANCE.getAppLaunchMode()))
                .addQueryParameter("cst", AppConfig.INSTANCE.isQdDev() ? "2" : "1")
                .build();
        // Remember the URL carrying the common parameters
        AppConfig.INSTANCE.setRequestHeader(finalUrl.toString());
        // The copy keeps the original method, headers and body; only the URL changes.
        Request newRequest = request.newBuilder()
                .url(finalUrl)
                .build();
        // Passes the rewritten request to the next interceptor, which is the logger in ApiClient's
        // clients, and on to the network.
        return chain.proceed(newRequest);
    }

}
