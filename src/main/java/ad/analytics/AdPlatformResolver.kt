package ad.analytics

import app.ad.mediator.provider.Ad2
import app.admob.banner.AdMobBannerAd
import app.admob.interstitial.AdMobInterstitialAd
import app.admob.openad.AdmobOpenAd
import app.admob.reward.AdmobRewardAd
import app.admob.rewardinterstitial.AdmobRewardInterstitialAd
import app.ads.admob.AdmobNativeAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.Locale

/**
 * Resolves ad platform names and identifies excluded ad types.
 */
internal object AdPlatformResolver {

    /**
     * Resolves the platform name of an ad. For interstitial ads, the mediation
     * adapter class name decides between facebook, applovin and inmobi.
     *
     * @param ad The ad to resolve platform for
     * @return The resolved platform name (facebook, applovin, inmobi, or the ad's own platform)
     */
    fun resolvePlatformName(ad: Ad2): String {
        // Only interstitial ads are checked for a mediation adapter; every other ad type reports
        // its own adPlatform.
        if (ad.rawAd is InterstitialAd) {
            val responseInfo = (ad.rawAd as InterstitialAd).responseInfo
            // The name is lowercased so the keyword matches ignore case; a missing responseInfo or
            // adapter name falls through to ad.adPlatform.
            val adapterClassName = responseInfo?.mediationAdapterClassName?.lowercase(Locale.getDefault())
            if (adapterClassName != null) {
                // The first match wins, so a name containing several keywords resolves to facebook
                // before applovin before inmobi.
                when {
                    adapterClassName.contains("facebook") -> return "facebook"
                    adapterClassName.contains("applovin") -> return "applovin"
                    adapterClassName.contains("inmobi") -> return "inmobi"
                }
            }
        }
        return ad.platform ?: ""
    }

    /**
     * Checks if an ad instance is one of the excluded AdMob ad types.
     *
     * @param ad The ad to check
     * @return true if the ad should be excluded
     */
    fun isExcludedAd(ad: Ad2?): Boolean {
        // A null ad is treated as not excluded.
        if (ad == null) return false

        return when (ad) {
            is AdMobInterstitialAd       -> true
            is AdmobNativeAd             -> true
            is AdMobBannerAd             -> true
            is AdmobOpenAd               -> true
            is AdmobRewardAd             -> true
            is AdmobRewardInterstitialAd -> true
            else                         -> false
        }
    }

    /** An ad whose shows reach the placement listener: every ad but the excluded AdMob types. */
    fun isReportable(ad: Ad2?): Boolean = !isExcludedAd(ad)
}
