package app.net.api;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.valnevex.guard.http.bean.normal.TrackBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Both Retrofit instances are built when this class first loads, so an exception there surfaces as
 * an ExceptionInInitializerError.
 */
public final class ApiClient {
    @NotNull
    public static final ApiClient INSTANCE;

    public static Retrofit adminRetrofit;
    public static Retrofit trackingRetrofit;

    @NotNull
    public static final String adminHost = "admin.vendor.example";
    @NotNull
    public static final String trackingHost = "tracking.vendor.example";

    public static final AdminApi adminApi;
    public static final TrackingApi trackingApi;

    static {
        // INSTANCE must be assigned first because both builders below call its buildHttpClient.
        INSTANCE = new ApiClient();
        // Retrofit rejects a base URL that does not end in '/', hence the appended slash.
        adminRetrofit = new Retrofit.Builder()
                .client(INSTANCE.buildHttpClient())
                .baseUrl("https://" + adminHost + '/')
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each host gets its own OkHttpClient from a separate buildHttpClient call, so no
        // interceptor instance is shared between them.
        trackingRetrofit = new Retrofit.Builder()
                .client(INSTANCE.buildHttpClient())
                .baseUrl("https://" + trackingHost + '/')
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        adminApi = adminRetrofit.create(AdminApi.class);
        trackingApi = trackingRetrofit.create(TrackingApi.class);
    }

    public final OkHttpClient buildHttpClient() {
        // 日志配置
        LoggingInterceptor interceptor = new LoggingInterceptor.Builder()
                .setLevel(Level.NONE)
                .OooOO0o(4)
                .OooOOO0("HttpManager")
                .OooOOO("HttpManager")
                .build();

        // 连接配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.OooO00o(new CommonParamsInterceptor());
        builder.OooO00o(interceptor);

        builder.OooO0OO(10L, TimeUnit.SECONDS);
        builder.Oooo00o(10L, TimeUnit.SECONDS);
        builder.Oooo0(10L, TimeUnit.SECONDS);

        return builder.build();
    }

    public final void track(@NotNull TrackBean eventBean) {

    }
}
