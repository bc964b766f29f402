package app.globe.view

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Creates the globe views; their calls come on CHANNEL with a viewId, and their callbacks go back on it. */
class GlobeViewFactory(messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private val channel = MethodChannel(messenger, CHANNEL).apply {
        setMethodCallHandler { call, result -> GlobeFlutterNativeView.dispatchMethodCall(call, result) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        GlobeFlutterNativeView(channel, context, viewId, args as? Map<String, Any>)

    companion object {
        const val VIEW_TYPE = "com.selbelix.globe.GlobeViewType"
        const val CHANNEL = "com.selbelix.globe"
    }
}
