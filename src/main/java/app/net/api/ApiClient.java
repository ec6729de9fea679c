/*
 * Sets up the app's HTTP access through Retrofit. When the class loads, it builds one Retrofit
 * instance for the admin host and one for the tracking host, and turns each into a service proxy
 * held in a static field. The two instances use separate OkHttp clients, but both are made by
 * buildHttpClient with the same interceptors and timeouts. track sends one event through the
 * tracking service on a background call.
 */
package app.net.api;

import app.net.model.DataModel;

import android.util.Log;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.valnevex.guard.http.bean.normal.TrackBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
        // INSTANCE has to be assigned first, because both builders below call buildHttpClient on
        // it; if this line moved later, class loading would fail with a NullPointerException.
        INSTANCE = new ApiClient();
        adminRetrofit = new Retrofit.Builder()
                .client(INSTANCE.buildHttpClient())
                .baseUrl("https://" + adminHost + '/')
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        trackingRetrofit = new Retrofit.Builder()
                .client(INSTANCE.buildHttpClient())
                // The system property tracking.base.url points tracking at another server, such as
                // the stand-in in stubs/.
                .baseUrl(System.getProperty("tracking.base.url", "https://" + trackingHost + '/'))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The services can only be created after their Retrofit instances are built above; the
        // static finals are set once and shared by every caller.
        adminApi = adminRetrofit.create(AdminApi.class);
        trackingApi = trackingRetrofit.create(TrackingApi.class);
    }

    public final OkHttpClient buildHttpClient() {
        // 日志配置
        LoggingInterceptor interceptor = new LoggingInterceptor.Builder()
                .setLevel(Level.NONE)
                .log(Log.INFO)
                .request("HttpManager")
                .response("HttpManager")
                .build();

        // 连接配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Application interceptors run in the order they are added, so the common query parameters
        // are already on the URL when the logging interceptor sees the request.
        builder.addInterceptor(new CommonParamsInterceptor());
        builder.addInterceptor(interceptor);

        // Each limit applies to its own phase (connect, each read, each write), not to the whole
        // call, so one call can take longer than 10 seconds in total.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Sends the event without blocking the caller; a failure is logged, not thrown.
     */
    public final void track(@NotNull TrackBean eventBean) {
        // enqueue returns at once and the callback runs later, so callers never wait on the
        // network.
        trackingApi.track(eventBean).enqueue(new Callback<DataModel>() {
            // HTTP error statuses also arrive here and are ignored; only transport or conversion
            // errors reach onFailure.
            @Override
            public void onResponse(@NotNull Call<DataModel> call, @NotNull Response<DataModel> response) {
            }

            @Override
            public void onFailure(@NotNull Call<DataModel> call, @NotNull Throwable t) {
                Log.w("ApiClient", "track failed: " + eventBean.getEvent(), t);
            }
        });
    }
}
