/*
 * The SDK calls these methods during one load-and-show cycle. onAdClick builds the FlatRewardAd
 * wrapper and reports it. onAdEnd marks the reward. onAdClose sends the reward flag to the
 * mediator and then to the wrapper's close callback. Events that arrive before the wrapper exists
 * pass a null wrapper. The wrapper field and the rewarded flag are the only state, and they last
 * as long as this listener.
 */
package adapter.torrono.reward;

import app.ads.core.ad.PlatformAdListener;
import t.n.a.ads.VideoAdListener;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

import kotlin.collections.CollectionsKt;

/**
 * Bridges PlatformAdListener video events to the mediator. It holds the wrapper and the reward state for
 * one load.
 */
public final class FlatRewardAdListener implements VideoAdListener {

    public final AdLoadListener listener;

    public final PlatformAdListener rewardAd;

    public final AdRequest2 request;

    /**
     * Only ever set to true and never reset, so it stays true for every later close handled by the
     * same listener.
     */
    public boolean rewarded;

    /**
     * Null until onAdClick runs. Each onAdClick replaces it with a new wrapper.
     */
    public FlatRewardAd adWrapper;

    public FlatRewardAdListener(AdLoadListener listener, PlatformAdListener rewardAd, AdRequest2 request) {
        this.listener = listener;
        this.rewardAd = rewardAd;
        this.request = request;
    }

    @Override
    public void onAdClose() {

        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            // The mediator is told first, then the wrapper's callback, both with the same flag.
            // For example, a close after onAdEnd passes true to both.
            adLoadListener.onAdReady(this.adWrapper, this.rewarded);
        }
        FlatRewardAd flatRewardAd = this.adWrapper;
        if (flatRewardAd != null) {
            flatRewardAd.dispatchClose(this.rewarded);
        }
    }

    @Override
    public void onAdClick() {
        this.adWrapper = new FlatRewardAd(this.rewardAd, this.request);
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdsLoaded(CollectionsKt.listOf(this.adWrapper));
        }
    }

    @Override
    public void onAdEnd() {
        this.rewarded = true;
    }

    @Override
    public void onAdError(int i, String str) {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            if (str == null) {
                // A null message is replaced by an empty string before the error is passed on.
                str = "";
            }
            adLoadListener.onAdError(i, str);
        }
    }

    /**
     * Leaves rewarded unchanged, so a skipped video closes with false unless onAdEnd already ran.
     */
    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdShow() {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdClosed(this.adWrapper);
        }
    }

    @Override
    public void onAdStart() {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdClicked(this.adWrapper);
        }
    }
}
