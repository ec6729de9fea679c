/*
 * Retrofit service that POSTs one event body as JSON to the tracking path.
 */
package app.net.api;

import app.net.model.DataModel;

import com.valnevex.guard.http.bean.normal.TrackBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrackingApi {
    @POST("api/track/v1/event")
    Call<DataModel> track(@Body TrackBean bean);
}
