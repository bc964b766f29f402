package app.ads.policy

import app.ad.api.AdReviewController

/** Whether ads may be shown to this user: always, unless the ad review limit is on and the server refused. */
object UserShowPolicy {
    fun isUserAllowedShow(): Boolean =
        !AdReviewController.isUserLimitEnabled() || AdReviewController.isAdAllowed() != false
}
