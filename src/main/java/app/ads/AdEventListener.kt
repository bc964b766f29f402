package app.ads

import app.ad.mediator.provider.Ad2

/**
 * Placement events from AdPreloader through AdManager to its listeners. The names are shuffled but
 * used consistently: onAdShown is the load, onAdLoaded the impression, onAdFailed the click and
 * onAdClicked the show.
 */
interface AdEventListener {
    fun onAdLoaded(placementId: String?, ad: Ad2)
    fun onAdClosed(placementId: String?)
    fun onAdFailed(placementId: String?, reason: String?)
    fun onAdShown(placementId: String)
    fun onAdClicked(placementId: String, platform: String?, ad: Ad2)
}
