// Stand-in for the Flutter engine: no Dart runs.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    /**
     * This is a recording messenger; Flutter's engine holds a DartExecutor that passes messages to
     * running Dart code.
     */
    val dartExecutor = BinaryMessenger()
    val platformViewRegistry = PlatformViewRegistry(context)
    val plugins = object : ArrayList<FlutterPlugin>() {
        val binding = FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, platformViewRegistry)
        override fun add(element: FlutterPlugin) = super.add(element).also { element.onAttachedToEngine(binding) }
    }
}
