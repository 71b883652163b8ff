/*
 * Embeds an Android WebView in Flutter as a platform view and reports page events back over a
 * method channel. UrlPlugin registers a factory that builds one UrlWebView per view from its
 * creation arguments. Each UrlWebView builds its WebView on the first getView and loads the "url"
 * argument. It sends "getVideoUrl" for video-like requests and "onPageFinished" after each page,
 * and loads a new address when Flutter sends "changeUrl".
 */
package com.example.url_plugin

import android.content.Context
import android.os.Handler
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class UrlPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory("com.url.plugin.webview",
            object : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                override fun create(context: Context, viewId: Int, args: Any?) =
                    UrlWebView(context, binding.binaryMessenger, viewId, args as Map<String, Any>?)
            })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}

class UrlWebView internal constructor(
    val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    val args: Map<String, Any>?
) : PlatformView, MethodChannel.MethodCallHandler {
    private var urlWebView: WebView? = null
    /**
     * Without a looper argument this binds to the looper of the thread that constructs the view;
     * posting through it moves channel calls off the WebView's request thread.
     */
    private val handler = Handler()

    private var methodChannel: MethodChannel

    init {
        methodChannel = MethodChannel(messenger, "com.url.plugin.webview")
        methodChannel.setMethodCallHandler(this)
    }

    override fun getView(): View {
        // The WebView is created and configured only on the first call; later calls return the
        // same instance, so the initial URL is loaded once.
        if (urlWebView == null) {
            urlWebView = WebView(context)
            urlWebView!!.settings?.javaScriptEnabled = true
            urlWebView?.settings?.domStorageEnabled = true
            urlWebView?.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    val url = request?.url?.toString()
                    // Report video stream URLs (.mp4 / .m3u8) to Flutter
                    url?.let {
                        if (it.contains(".mp4") || it.contains(".m3u8")) {
                            handler.post { methodChannel.invokeMethod("getVideoUrl", url) }
                        }
                    }
                    // Returning the default lets the WebView load every resource normally; the
                    // check only observes.
                    return super.shouldInterceptRequest(view, request)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    methodChannel.invokeMethod("onPageFinished",null)
                }

            }
            args?.let {
                urlWebView?.loadUrl(it["url"] as String)
            }
        }
        return urlWebView!!
    }

    override fun dispose() {
        methodChannel.setMethodCallHandler(null)
        urlWebView?.destroy()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "changeUrl" -> {
                // A missing or non-string argument, or a call before getView has built the
                // WebView, loads nothing, yet the call still succeeds.
                val url = call.arguments as? String
                url?.let { urlWebView?.loadUrl(it) }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

}
