/*
 * Turns a mediated ad into an analytics record for the given action. Only interstitial and native
 * formats pass. The concrete ad class picks the extractor that reads the network's raw ad, and the
 * result is tagged with format and placement before it is tracked.
 */
package app.ad.info

import app.ad.mediator.provider.Ad2
import app.admob.interstitial.AdMobInterstitialAd
import app.ads.admob.AdmobNativeAd
import app.ads.facebook.interstitial.InterstitialAdItem
import adapter.pangle.nativead.PangleNativeAd
import quameMex.QuameMexAd
import ad.analytics.AdEventTracker
import app.common.log.Logger
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.facebook.ads.InterstitialAd

object AdReportHelper {

    fun reportAdEvent(adObj: Ad2?, action: String, placementId: String) {
        if (adObj == null) return
        val format = adObj.format
        if (format != "interstitial" && format != "native") {
            return
        }
        Logger.log("AdInfoReportHelper", "format = $format")

        // Classes not listed here give null, so nothing is tracked for them; the same happens when
        // an extractor returns null.
        val adInfo = if (adObj is AdmobNativeAd) {
            AdInfoExtractor.instance.extractNativeInfo(adObj)
        } else if (adObj is AdMobInterstitialAd) {
            AdInfoExtractor.instance.extractInterstitialInfo(adObj)

        } else if (adObj is PangleNativeAd) {
            AdInfoHelper.instance.fromNative(adObj.rawAd as PAGNativeAd?)
        } else if (adObj is QuameMexAd) {
            // This is a non-null cast, so a null rawAd throws here instead of being skipped,
            // unlike the nullable cast in the native branch.
            AdInfoHelper.instance.fromInterstitial(adObj.rawAd as PAGInterstitialAd)
        } else if (adObj is InterstitialAdItem) {
            FbInfoHelper.instance.extractFacebookInfo(adObj.rawAd as InterstitialAd)
        } else {
            null
        }

        if (adInfo != null) {
            adInfo.format = format
            adInfo.scene = placementId
            AdEventTracker.INSTANCE.trackAdInfo(adInfo, action)
        }
    }
}
