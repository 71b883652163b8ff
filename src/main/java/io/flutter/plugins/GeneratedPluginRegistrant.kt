/*
 * Attaches UrlPlugin, then YaUtilPlugin, to the given engine's plugin list.
 */
package io.flutter.plugins

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: io.flutter.embedding.engine.FlutterEngine) {
        flutterEngine.plugins.add(com.example.url_plugin.UrlPlugin())
        flutterEngine.plugins.add(com.ya.video.ya_util.YaUtilPlugin())
    }
}
