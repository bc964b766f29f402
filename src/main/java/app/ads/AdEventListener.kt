package app.ads

import app.ad.mediator.provider.Ad2

/**
 * Placement events from AdPreloader through AdManager to its listeners.
 */
interface AdEventListener {
    fun onAdImpression(placementId: String?, ad: Ad2)
    fun onAdClosed(placementId: String?)
    fun onAdClicked(placementId: String?, platform: String?)
    fun onAdLoaded(placementId: String)
    fun onAdShown(placementId: String, platform: String?, ad: Ad2)
}
