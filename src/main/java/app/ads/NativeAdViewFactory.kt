/*
 * Creates one NativeAdPlatformView per Flutter request, reading placement, layout, locale and
 * background colour from the creation arguments, with any missing key becoming an empty string.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 建立 NativeAdPlatformView 的 Factory
 */
class NativeAdViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as Map<String, String>
        val placementId = params["placement_id"] ?: ""
        val layoutName = params["layout_name"] ?: ""
        val localeName = params["locale_name"] ?: ""
        val bgColor = try {
            // The hex comes without a leading hash, so "FF0000" parses as opaque red; a missing or
            // malformed value makes parseColor throw, and the colour falls back to transparent.
            val hex = params["bg_color"]
            Color.parseColor("#$hex")
        } catch (_: Throwable) { Color.TRANSPARENT }
        return NativeAdPlatformView(context, messenger, viewId, placementId, layoutName, localeName, bgColor)
    }
}
