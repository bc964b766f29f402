package app.ad.strategy

/** Caps per ad type, read from config app_ad_control/ad_strategy "limit". */
data class AdLimit(
    val interstitialLimit: Int,
    val bannerLimit: Int,
    val nativeLimit: Int,
    val rewardLimit: Int,
    val openLimit: Int
)
