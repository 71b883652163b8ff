/*
 * Robolectric tests that launch MainActivity and act as Dart on its engine: dart.call hands a call
 * to a plugin's handler, and dart.sent collects what plugins send back. Each test instance builds
 * its own activity and engine, and download waits on sent until a download ends.
 */
package com.evtaria.zhuijuren

import android.net.Uri
import android.os.Looper.getMainLooper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class App {
    /**
     * Needs a launch intent for the app's own package, or the !! throws.
     */
    val engine = getApplication().run { buildActivity(MainActivity::class.java, packageManager.getLaunchIntentForPackage(packageName)!!) }
        .setup().get().flutterEngine
    val dart = engine.dartExecutor

    /** Dart downloads [url]; waits for the end. */
    fun download(url: String) = dart.call("ya_util", "download", url).let {
        // Polls at most 2000 times with 10 ms sleeps, idling the main looper each time, until some
        // sent method name occurs in that string; on timeout it returns sent without failing.
        dart.sent.apply { repeat(2000) { if (none { it.second in "downSuccess downError" }) Thread.sleep(10).also { shadowOf(getMainLooper()).idle() } } }
    }
}

/** The start (-Dtest=Start): Dart downloads -Dvideo. */
class Start : App() {
    @Test
    fun start() {
        System.getProperty("video")?.let { download(it) }
        println("${engine.plugins}\nTo Dart: ${dart.sent}")
    }
}

class AppTest : App() {
    private val page = "http://127.0.0.1/a.html"
    /**
     * Throws on the !! unless a factory was registered for this view type; viewId 1 and the url
     * argument go to that factory.
     */
    private val view = engine.platformViewRegistry.create("com.url.plugin.webview", 1, mapOf("url" to page))
    private val webView = view.getView() as WebView

    @Test
    fun startRegistersThePlugins() = assertEquals("[UrlPlugin, YaUtilPlugin]", engine.plugins.map { it.javaClass.simpleName }.toString())

    @Test
    fun viewShowsAndChangesThePage() {
        assertTrue(webView.settings.run { javaScriptEnabled && domStorageEnabled } && view.getView() === webView)
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        dart.call("com.url.plugin.webview", "changeUrl", "$page?b")
        assertEquals("$page?b", shadowOf(webView).lastLoadedUrl)
        view.dispose()
        assertTrue(dart.handlers["com.url.plugin.webview"] == null && shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun videoUrlsAndFinishedPagesGoToDart() {
        val client = shadowOf(webView).webViewClient
        // The proxy answers every request method with the Uri; each URL must be left to the
        // WebView, so null is expected.
        for (url in listOf("$page.mp4", page, "$page.m3u8")) assertNull(client.shouldInterceptRequest(webView,
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(url) } as WebResourceRequest))
        shadowOf(getMainLooper()).idle()
        client.onPageFinished(webView, page)
        // Only the .mp4 and .m3u8 URLs are reported, in order, then the finished page with null
        // arguments.
        assertEquals("[getVideoUrl $page.mp4, getVideoUrl $page.m3u8, onPageFinished null]", dart.sent.map { "${it.second} ${it.third}" }.toString())
    }

    @Test
    fun downloadsAndFailures() {
        // The segment lines are relative, one in a subfolder; joined, they give AAAABBB.
        val files = mapOf("/i.m3u8" to "#EXTM3U\na.ts\n#EXTINF:2,\ns/b.ts", "/a.ts" to "AAAA", "/s/b.ts" to "BBB", "/m.mp4" to "MP4")
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path].orEmpty().toByteArray()
            // Unknown paths get an empty body and a 404, which drives the none case to downError.
            exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        for ((path, bytes) in listOf("i.m3u8" to "AAAABBB", "m.mp4" to "MP4", "none" to null)) {
            val url = "http://127.0.0.1:${server.address.port}/$path"
            val end = download(url).last().third as Map<*, *>
            // For i.m3u8 the end map holds the url, a file reading AAAABBB and downSize 7L; for
            // none, only url is expected to be set.
            assertEquals(listOf(url, bytes, bytes?.length?.toLong()), listOf(end["url"], (end["localPath"] as String?)?.let { File(it).readText() }, end["downSize"]))
            assertEquals(if (bytes == null) "[downStart, downError]" else "[downStart, downProgress, downSuccess]", dart.sent.map { it.second }.distinct().toString())
            // Cleared so that the next download's wait does not stop at this one's end.
            dart.sent.clear()
        }
        server.stop(0)
    }
}
