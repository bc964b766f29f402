/*
 * Starts one PlatformAdListener load per call. It passes the request's config headers as
 * parameters and attaches a FlatRewardAdListener that reports the outcome to the mediator.
 */
package adapter.torrono.reward;

import android.content.Context;

import app.ads.core.ad.PlatformAdListener;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

/**
 * Each load creates a new PlatformAdListener. A null request still loads, with a null unit id.
 */
public final class FlatRewardAdLoader implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener listener) {
        PlatformAdListener rewardAd2 = new PlatformAdListener(context, request == null ? null : request.getUnitId());
        ConfigHolder configHolder = request == null ? null : request.getLoader();
        // With no request or no config, addParams receives null.
        rewardAd2.addParams(configHolder == null ? null : configHolder.getHeaders());
        // The listener keeps the SDK object and the request, so it can build the wrapper when the
        // ad arrives.
        rewardAd2.setListener(new FlatRewardAdListener(listener, rewardAd2, request));
        rewardAd2.loadAd();
    }
}
