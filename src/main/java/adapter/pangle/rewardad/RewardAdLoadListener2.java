/*
 * Receives the outcome of one rewarded-ad load. On success it wraps the SDK ad in a PangleRewardAd
 * that carries the request's ConfigHolder, attaches a RewardAdInteractionListener that shares the
 * same load listener, and reports a one-element list. On error it logs and forwards the SDK code
 * and message.
 */
package adapter.pangle.rewardad;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.request.AdLogger;

public final class RewardAdLoadListener2 implements PAGRewardedAdLoadListener {

    public final AdLoader2.AdLoadListener listener;
    public final AdRequest2 requestInfo;

    public RewardAdLoadListener2(AdLoader2.AdLoadListener listener, AdRequest2 requestInfo) {
        this.listener = listener;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd rewardedAd) {
        Intrinsics.checkNotNullParameter(rewardedAd, "rewardedAd");
        PangleRewardAd adAdapter = new PangleRewardAd(rewardedAd, listener, requestInfo.getLoader());
        // The interaction listener is attached before onAdsLoaded, so events from a show started
        // inside that callback are already routed to the wrapper.
        rewardedAd.setAdInteractionListener(new RewardAdInteractionListener(listener, adAdapter));
        listener.onAdsLoaded(CollectionsKt.listOf(adAdapter));
    }

    @Override
    public void onError(int code, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        AdLogger.logLong("PangleRewardAdapter", "onError: ");
        listener.onAdError(code, message);

    }
}
