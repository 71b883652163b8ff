// Stand-in for the Flutter engine's platform views.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

interface PlatformView { fun getView(): View; fun dispose() }

abstract class PlatformViewFactory(val createArgsCodec: Any?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry(val context: Context) : HashMap<String, PlatformViewFactory>() {
    /**
     * This replaces an existing factory; Flutter's registry keeps the existing one and returns
     * false.
     */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) = put(viewTypeId, factory)
    fun create(viewTypeId: String, viewId: Int, args: Any?) = get(viewTypeId)!!.create(context, viewId, args)
}
