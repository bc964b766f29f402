/*
 * Hosts a mediated native or banner ad inside a Flutter platform view, with a method channel for
 * each view that carries refreshes and click callbacks. Construction loads an ad first and only
 * then registers the handler, and each "refresh" reloads and reports whether an ad was found. The
 * ad being shown is held in nativeAd or bannerAd, and its view is swapped into a fixed container
 * that getView hands to Flutter. Detach and dispose both release the held ads.
 */
package app.ads

import android.content.Context
import com.selbelix.R
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.admob.banner.AdMobBannerAd
import app.ad.mediator.provider.BannerAd
import app.ad.mediator.provider.NativeAd2
import com.dorvirio.feature.ad.mediator.publish.NativeAdView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap

/**
 * 將 Native 或 Banner 廣告包成 PlatformView
 */
class NativeAdPlatformView(
    private val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    placemenId: String,
    layoutName: String,
    localeName: String,
    bgColor: Int
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * The view id suffix keeps each instance's channel separate, so the Dart side must build the
     * same name.
     */
    private val channel = MethodChannel(messenger, "platform_ad_view_$viewId")
    private val container = FrameLayout(context)
    private var nativeAd: NativeAd2? = null
    private var bannerAd: BannerAd? = null
    private var adView: NativeAdView? = null
    private val placementId = placemenId
    private val layoutName = layoutName
    private val localeName = localeName
    private val bgColor = bgColor

    init {
        loadAd()
        channel.setMethodCallHandler(this)
    }

    companion object {
        /**
         * 用目標 locale 的資源解析 layout 名稱，
         * 得到該語言版 layout 的 resource ID。
         * layoutName 為空時回傳 -1。
         */
        fun resolveLayoutId(context: Context, localeName: String, layoutName: String): Int {
            if (layoutName.isEmpty()) return -1
            val res = context.resources
            val config = android.content.res.Configuration(res.configuration).apply {
                setLocale(java.util.Locale(localeName))
            }
            val localRes = android.content.res.Resources(res.assets, res.displayMetrics, config)
            // getIdentifier looks up by name, type and package, and returns 0 when no such layout
            // exists.
            return localRes.getIdentifier(layoutName, "layout", context.packageName)
        }

        /** 判斷 locale 是否為 RTL（阿拉伯語 / 希伯來語等） */
        private fun isRtlLocale(localeName: String): Boolean {
            val direction = android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale(localeName))
            return direction == android.view.View.LAYOUT_DIRECTION_RTL
        }
    }

    private fun loadAd(): Boolean {
        // The first lookup targets the requested placement; the fallback uses another native
        // placement from the manager, passing false as the second argument.
        var ad = app.ads.AdManager.getInstance().getAd(placementId, true)

        // 若找不到原 placement 的廣告，改用備用 placement 的廣告
        if (ad == null) {
            val fallbackId = app.ads.AdManager.getInstance().findNativePlacement()
            if (fallbackId != null) {
                ad = app.ads.AdManager.getInstance().getAd(fallbackId, false)
            }
        }

        val loaded = when (ad) {
            is NativeAd2 -> {
                // The identity check keeps a refresh that returns the same instance from
                // destroying the ad it is about to bind again.
                if (nativeAd !== ad) nativeAd?.destroy()
                nativeAd = ad
                val layoutId = resolveLayoutId(context, localeName, layoutName)
                // The layout root must be a NativeAdView, or this cast throws.
                adView = View.inflate(context, layoutId, null) as NativeAdView
                adView?.let {
                    // 廣告動作回傳給 Flutter
                    it.setOnAdActionListener {
                        channel.invokeMethod("onAdAction", HashMap<String, String>().apply { put("act", "click") })
                    }
                    nativeAd?.bindView(it.context, it)
                    // 將背景色塊設為 bg_color
                    it.findViewById<View>(R.id.native_ad_bg)?.setBackgroundColor(bgColor)
                    // RTL 語言下水平翻轉廣告角標
                    if (isRtlLocale(localeName)) {
                        it.findViewById<ImageView>(R.id.iv_ad_label)?.scaleX = -1f
                    }
                }
                true
            }
            is BannerAd -> {
                bannerAd = ad
                adView = NativeAdView(context)
                adView?.let { view ->
                    view.setBackgroundColor(bgColor)
                    bannerAd?.renderInto(view.context, view)
                    if (ad is AdMobBannerAd) {
                        // 放大 AdMob Banner 的顯示比例
                        val scaleX = Math.min(1.4f, 1.125f)
                        view.scaleX = scaleX
                        view.scaleY = scaleX
                    }
                }
                true
            }
            else -> false
        }

        // When no ad is found, adView keeps its previous value, so the old view stays shown while
        // loadAd returns false.
        adView?.let {
            container.removeAllViews()
            container.addView(it)
        }
        return loaded
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Replies with the Boolean from loadAd, which is true only for a native or banner ad.
        when (call.method) {
            "refresh" -> result.success(loadAd())
            else -> result.notImplemented()
        }
    }

    override fun getView(): View {
        return container
    }

    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
        nativeAd?.destroy()
        // Clearing the field after release means a later refresh or dispose will not act on the
        // same ad twice.
        nativeAd = null
        bannerAd?.load()
        bannerAd = null
    }

    override fun dispose() {
        nativeAd?.destroy()
        nativeAd = null
        bannerAd?.load()
        bannerAd = null
        // Removing the handler stops late "refresh" calls from reloading into a disposed view.
        channel.setMethodCallHandler(null)
    }
}
