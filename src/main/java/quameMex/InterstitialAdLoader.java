/*
 * Starts an interstitial load by building a QuameMexAd from the request's unit id and calling
 * loadAd; a null request yields a null unit id, which loadAd reports as an error.
 */
package quameMex;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

public final class InterstitialAdLoader implements AdLoader2 {
    @Override
    public void load(Context context, AdRequest2 adRequestInfo, AdLoadListener callback) {
        QuameMexAd intersAd = new QuameMexAd(context, adRequestInfo == null ? null : adRequestInfo.getUnitId(), adRequestInfo, callback);
        intersAd.loadAd();
    }
}
