package app.net.api;

/**
 * Retrofit service bound to the tracking host by ApiClient at class load.
 */
public interface TrackingApi {
}
