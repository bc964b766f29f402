/*
 * Receives the Pangle banner load result for one request and reports it to the mediation callback.
 * A success becomes a single-item list holding a BannerAdWrapper, built from the request's loader,
 * the size and the same callback. An error is passed on as its code and message.
 */
package melneVex;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

import kotlin.collections.CollectionsKt;

import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

public final class BannerLoadListener implements PAGBannerAdLoadListener {
    public boolean awaitingLoad;
    public final AdRequest2 adRequest;
    public final AdLoadListener callback;
    public final PAGBannerSize bannerSize;

    public BannerLoadListener(AdLoadListener callback, AdRequest2 adRequestInfo, PAGBannerSize bannerSize) {
        super();
        this.callback = callback;
        this.adRequest = adRequestInfo;
        this.bannerSize = bannerSize;
        this.awaitingLoad = true;
    }

    @Override
    public void onAdLoaded(PAGBannerAd bannerAd) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerAd, "bannerAd");
        // awaitingLoad lets only the first success through; a second onAdLoaded is dropped.
        if (!this.awaitingLoad) {
            return;
        }
        this.awaitingLoad = false;
        AdLoadListener listener = this.callback;
        if (listener != null) {
            // adRequest is non-null here because BannerAdLoader returns early on a null request
            // before creating this listener.
            listener.onAdsLoaded(CollectionsKt.listOf(new BannerAdWrapper(bannerAd, this.adRequest.getLoader(), this.bannerSize, this.callback)));
        }
    }

    @Override
    public void onError(int code, String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        // Errors are not gated by awaitingLoad, so one that arrives after a success is still
        // forwarded.
        AdLoadListener listener = this.callback;
        if (listener != null) {
            listener.onAdError(code, message);
        }
    }
}
