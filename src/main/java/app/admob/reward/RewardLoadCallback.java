/*
 * Receives the SDK result of one rewarded-ad load and translates it for the mediation listener.
 * Success becomes a single-element list holding an AdmobRewardAd wired to a RewardShowCallback.
 * Failure becomes onAdError with the SDK code and message.
 */
package app.admob.reward;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.ad.mediator.request.AdLogger;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

public final class RewardLoadCallback extends RewardedAdLoadCallback {
    public final AdLoadListener listener;
    public final AdRequest2 requestInfo;

    public RewardLoadCallback(AdLoadListener listener, AdRequest2 requestInfo) {

        this.listener = listener;
        this.requestInfo = requestInfo;
    }


    @Override
    public void onAdLoaded(RewardedAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");

        AdLogger.logLong("AdmobRewardAdAdapter", "onAdLoaded: ");

        // The wrapper keeps the request's ConfigHolder so its getStatus can copy the request
        // headers.
        AdmobRewardAd rewardAd = new AdmobRewardAd(ad, listener, requestInfo.getLoader());

        // The show callback shares this listener, so clicks and shows reach the same receiver as
        // the load result.
        FullScreenContentCallback callback = new RewardShowCallback(rewardAd, listener);

        ad.setFullScreenContentCallback(callback);

        // The full-screen callback is in place first, so a show started inside onAdsLoaded reports
        // its dismissal.
        listener.onAdsLoaded(CollectionsKt.listOf(rewardAd));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {

        Intrinsics.checkNotNullParameter(error, "error");

        AdLogger.logLong("AdmobRewardAdAdapter", Intrinsics.stringPlus("onAdFailedToLoad: ", error));

        // onError is not called for load failures.
        listener.onAdError(error.getCode(), error.getMessage());
    }
}
