// Stand-in for the Flutter engine's channels: the messenger plays the Dart side.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    val sent = ArrayList<Triple<String, String, Any?>>()

    fun call(channel: String, method: String, arguments: Any?) =
        handlers[channel]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {})
}

class MethodCall(val method: String, val arguments: Any?)

object StandardMessageCodec { val INSTANCE = this }

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }
    interface Result { fun success(result: Any?) {}; fun notImplemented() {} }

    fun setMethodCallHandler(handler: MethodCallHandler?) { messenger.handlers[name] = handler }
    /**
     * This only records the call; Flutter's channel encodes it and sends it to Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) { messenger.sent.add(Triple(name, method, arguments)) }
}
