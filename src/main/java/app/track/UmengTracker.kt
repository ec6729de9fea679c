/*
 * Turns page views and named events into TrackBean objects and hands each one to ApiClient; a page
 * view without a source sends an empty source.
 */
package app.track

import app.net.api.ApiClient

import com.valnevex.guard.http.bean.normal.TrackBean

/**
 * Sends page views and events to the tracking server through ApiClient.
 */
object UmengTracker {

    fun trackPageView(page: String) = trackPageView(page, "")

    fun trackPageView(page: String, source: String) =
        ApiClient.INSTANCE.track(TrackBean("page_view", page, source))

    /**
     * If the pairs repeat a key, mapOf keeps the last value given for it.
     */
    fun trackEventWithPairs(event: String, vararg pairs: Pair<String, String>) =
        ApiClient.INSTANCE.track(TrackBean(event, params = mapOf(*pairs)))
}
