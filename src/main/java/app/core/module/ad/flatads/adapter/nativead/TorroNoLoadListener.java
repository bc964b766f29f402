/*
 * Bridges SDK load callbacks to the mediator's AdLoadListener for one native request. A loaded SDK
 * Ad is wrapped in a TorroNoNativeAd, handed to the listener as a one-element list and kept for
 * later callbacks. Load failures are passed on as errors with a non-null message. When the
 * listener field is null, results are dropped.
 */
package app.core.module.ad.flatads.adapter.nativead;

import com.torrono.sdk.response.Ad;

import kotlin.collections.CollectionsKt;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import t.n.a.ads.FlatAdListener;
import app.ad.NativeAdLoader2;

/**
 * TorroNo 原生广告加载监听。
 */
public final class TorroNoLoadListener implements FlatAdListener {
    public final AdLoader2.AdLoadListener listener;
    public final NativeAdLoader2 loader;
    public final AdRequest2 request;
    public TorroNoNativeAd nativeAd;

    public TorroNoLoadListener(AdLoader2.AdLoadListener listener, NativeAdLoader2 loader, AdRequest2 request) {
        this.listener = listener;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null ad still ends the request, reported as error -1.
        if (ad == null) {
            AdLoader2.AdLoadListener adLoadListener = listener;
            if (adLoadListener != null) {
                adLoadListener.onAdError(-1, "");
                return;
            }
            return;
        }
        // request.getLoader() supplies the ConfigHolder whose headers the ad exposes through
        // getStatus; with no request it is null, and getStatus then returns null.
        TorroNoNativeAd torroNoNativeAd = new TorroNoNativeAd(ad, loader, listener, request == null ? null : request.getLoader());
        AdLoader2.AdLoadListener adLoadListener2 = listener;
        if (adLoadListener2 != null) {
            adLoadListener2.onAdsLoaded(CollectionsKt.mutableListOf(new Ad2[]{torroNoNativeAd}));
        }
        // Kept so that the later show and reward callbacks act on the same instance the mediator
        // received.
        this.nativeAd = torroNoNativeAd;
    }

    @Override
    public void onAdShow() {
        TorroNoNativeAd torroNoNativeAd = nativeAd;
        if (torroNoNativeAd != null) {
            torroNoNativeAd.destroy();
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdError(int code, String error) {
    }

    @Override
    public void onAdFailed(int code, String error) {
        AdLoader2.AdLoadListener adLoadListener = listener;
        if (adLoadListener != null) {
            // A null message becomes an empty string before it reaches the listener.
            String str = error;
            if (str == null) {
                str = "";
            }
            adLoadListener.onAdError(code, str);
        }
    }

    @Override
    public void onAdReward() {
        AdLoader2.AdLoadListener adLoadListener = listener;
        if (adLoadListener != null) {
            adLoadListener.onAdClosed(nativeAd);
        }
    }
}
