/*
 * Receives the events of one SplashController and forwards them to the mediator listener for its
 * FlatOpenAd. The BooleanRef is created by the loader and shared only with this listener.
 * onAdClick sets it, and onAdClose acts only when it is set, so a close without that earlier event
 * runs neither the wrapper's callback nor onAdReady. Each forward is skipped when the mediator
 * listener is null.
 */
package adapter.torrono.open;

import t.n.a.ads.SerializableRewardListener;
import app.ad.mediator.model.AdLoader2.AdLoadListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FlatOpenAdListener implements SerializableRewardListener {

    public final FlatOpenAd flatOpenAd;

    public final AdLoadListener listener;

    public final BooleanRef shown;

    public FlatOpenAdListener(AdLoadListener listener, FlatOpenAd flatOpenAd, BooleanRef shown) {
        this.listener = listener;
        this.flatOpenAd = flatOpenAd;
        this.shown = shown;
    }

    @Override
    public void onAdClick() {
        // The flag is set even when the listener is null, so a later close still runs the
        // wrapper's callback.
        shown.element = true;
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdsLoaded(CollectionsKt.listOf(flatOpenAd));
        }
    }

    @Override
    public void onAdClose() {
        if (shown.element) {
            // The wrapper's callback runs before the mediator is told, and onAdReady always
            // receives false here.
            flatOpenAd.runCloseCallback();
            AdLoadListener adLoadListener = this.listener;
            if (adLoadListener != null) {
                adLoadListener.onAdReady(flatOpenAd, false);
            }
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            if (msg == null) {
                // A null message is replaced by "no ad filled". The code is passed on unchanged.
                msg = "no ad filled";
            }
            adLoadListener.onAdError(code, msg);
        }
    }

    @Override
    public void onAdShow() {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdClosed(flatOpenAd);
        }
    }

    /**
     * Reward errors are ignored.
     */
    @Override
    public void onRewardError(int code, String msg) {
    }

    @Override
    public void onRewardVerify() {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdClicked(flatOpenAd);
        }
    }
}
