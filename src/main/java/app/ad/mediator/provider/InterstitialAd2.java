/*
 * Interstitial ad that is shown through a given context.
 */
package app.ad.mediator.provider;

import android.content.Context;

public interface InterstitialAd2 extends Ad2 {
    void showAd(Context activity);
}
