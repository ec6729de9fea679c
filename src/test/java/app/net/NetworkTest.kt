/*
 * Tests the network layer against an HttpServer from the JDK, bound to the loopback address. Each
 * request the server receives is parsed into a Received record and queued for the test thread, and
 * every answer is "{}". One test sends a call through ApiClient's HTTP client and checks that the
 * call's own method, path, header and body arrive unchanged, followed by the common query
 * parameters in a fixed order. Another test listens on the tracking port taken from a system
 * property and waits for the app's events. The last one checks that tracking with no server does
 * not block the caller.
 */
package app.net

import app.config.AppConfig
import app.net.api.ApiClient
import app.track.UmengTracker

import com.sun.net.httpserver.HttpServer
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.SplashActivity

import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * header holds only the first X-Test value, or null when the request had none.
     */
    class Received(val method: String, val path: String, val query: Map<String, String>, val header: String?, val body: String)

    /**
     * The server's handler thread adds to this queue and the test thread takes from it, so a
     * blocking queue links the two threads.
     */
    private val received = LinkedBlockingQueue<Received>()
    private var server: HttpServer? = null

    /** A server on this machine that keeps what each request brought and answers "{}". */
    private fun serve(port: Int): Int {
        // Port 0 makes the system pick a free port, and the chosen port is returned from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.split("&").associate {
                // Appending "" gives a pair with no "=" an empty value. For example, "own" becomes
                // own → "".
                val (name, value) = (it.split("=", limit = 2) + "").take(2)
                name to URLDecoder.decode(value, "UTF-8")
            }
            received += Received(exchange.requestMethod, exchange.requestURI.path, query,
                exchange.requestHeaders.getFirst("X-Test"), exchange.requestBody.readBytes().decodeToString())
            // The declared length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        this.server = server
        return server.address.port
    }

    @After
    fun stop() {
        // Stops immediately, freeing the port for the next test.
        server?.stop(0)
    }

    private fun awaitEvent(name: String): Received {
        while (true) {
            // Each poll waits up to 10 seconds. Requests for other events are dropped, so the
            // total wait can exceed 10 seconds as long as traffic keeps coming.
            val request = received.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no $name event")
            if (request.body.contains("\"event\":\"$name\"")) return request
        }
    }

    @Test
    fun requestsKeepWhatTheyCarryAndGainTheCommonParameters() {
        val port = serve(0)
        // own=1 is the call's own parameter. It must stay the first key, ahead of the common ones.
        val url = "http://127.0.0.1:$port/api/cnf/v1/cloud/?own=1"
        val request = Request.Builder().url(url).header("X-Test", "kept").post("payload".toRequestBody()).build()
        ApiClient.INSTANCE.buildHttpClient().newCall(request).execute().close()
        val sent = received.single()
        assertEquals(listOf("POST", "/api/cnf/v1/cloud/", "kept", "payload"), listOf(sent.method, sent.path, sent.header, sent.body))
        val names = "own channel pkg app_ver l_id an_id os_ver rom rom_ver brand model tt_hume_id e_c track_channel track_plan gdc t apmd cst"
        // The order matters: the common parameters are appended after the existing query, in
        // exactly this sequence.
        assertEquals(names.split(" "), sent.query.keys.toList())
        assertEquals("official", sent.query["channel"])
        assertEquals("com.android.sys.cat", sent.query["pkg"])
        assertEquals("1.0.0", sent.query["app_ver"])
        assertEquals("null", sent.query["track_plan"])
        assertEquals("clean:0,video:0,wechat:0,speed:0,virus:0,cool:0,battery:0", sent.query["gdc"])
        // AppConfig keeps the full URL of the last request. The common parameters follow the
        // original query, joined by "&".
        assertTrue(AppConfig.INSTANCE.requestHeader!!.startsWith("$url&channel=official&pkg=com.android.sys.cat"))
        assertTrue(AppConfig.INSTANCE.requestHeader!!.endsWith("&cst=1"))
    }

    @Test
    fun theAppsEventsReachTheTrackingServerWithTheCommonParameters() {
        // Listens on the port the app's tracking base URL names, so the app's own tracking calls
        // arrive here.
        serve(URI(System.getProperty("tracking.base.url")).port)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val install = awaitEvent("new_install")
        assertEquals("/api/track/v1/event", install.path)
        assertTrue(install.body.contains("\"private\":\"show\""))
        assertEquals("official", install.query["channel"])
        // Opening the main screen sends a "home" event, which also carries the common parameters.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("com.android.sys.cat", awaitEvent("home").query["pkg"])
    }

    @Test
    fun trackingWithNoServerIsLoggedWithoutBlockingTheCaller() {
        // Touching the singleton makes it build its clients now, so the one-second bound measures
        // only the tracking call.
        ApiClient.INSTANCE.hashCode() // builds the clients before the clock starts
        val start = System.nanoTime()
        UmengTracker.trackPageView("weather_edt", "home")
        // Returning within a second shows the request does not run on the calling thread.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1))
        val end = System.currentTimeMillis() + 10_000
        // The failed send is logged later under the tag "ApiClient". The wait polls every 10 ms
        // for up to 10 seconds.
        while (ShadowLog.getLogsForTag("ApiClient").none { it.msg.contains("page_view") }) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
