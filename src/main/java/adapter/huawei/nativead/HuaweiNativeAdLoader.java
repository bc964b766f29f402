/*
 * Loads HMS native ads with one request object per load. load creates a NativeAdRequest, which
 * builds an HMS NativeAdLoader for the request's unit id, with the ad-choices position read from
 * the request's network JSON, and starts loading. When an ad arrives, it is wrapped through
 * createAdWrapper and passed to the mediator listener as a one-item list. The request object keeps
 * that wrapper, so the AdListener callbacks that come later report events for the same wrapper.
 */
package adapter.huawei.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;

public class HuaweiNativeAdLoader implements AdLoader2 {

    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener adLoadListener) {
        // A new NativeAdRequest for each load keeps the wrappers of separate loads apart. If one
        // were shared, later events from an earlier ad would point at a newer wrapper.
        new NativeAdRequest().requestAd(context, request, adLoadListener);
    }

    /**
     * Factory hook used on every successful load. A subclass can override it to return its own
     * HuaweiNativeAd subclass, for example one that overrides onViewBound.
     */
    public HuaweiNativeAd createAdWrapper(NativeAd nativeAd, AdLoadListener adCallback, ConfigHolder adInfo, String adSlot) {
        return new HuaweiNativeAd(nativeAd, adCallback, adInfo, adSlot);
    }

    public class NativeAdRequest {
        /**
         * Null until onNativeAdLoaded runs, so listener events that come before that pass null to
         * the mediator.
         */
        public HuaweiNativeAd adWrapper;

        NativeAdRequest() {
        }

        public void requestAd(Context context, AdRequest2 request, AdLoadListener adCallback) {
            NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(context, request.getUnitId())
                    .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // With a null listener the ad is neither wrapped nor reported, and
                            // adWrapper stays null.
                            if (adCallback != null) {
                                // request.getLoader() becomes the wrapper's config and
                                // request.getExtra() becomes its slot.
                                adWrapper = getOuterLoader().createAdWrapper(nativeAd, adCallback, request.getLoader(), request.getExtra());
                                List<Ad2> ads = new LinkedList();
                                ads.add(adWrapper);
                                adCallback.onAdsLoaded(ads);
                            }
                        }
                    }).setNativeAdOptions(new NativeAdConfiguration.Builder()
                            .setChoicesPosition(getOuterLoader().choicesPositionOf(request.getNetwork()))
                            .setMediaAspect(2)
                            .setRequestCustomDislikeThisAd(true)
                            .build())
                    .setAdListener(new AdListener() {

                        @Override
                        public void onAdClicked() {
                            if (null != adCallback) {
                                adCallback.onAdClicked(adWrapper);
                            }
                            // The click is reported first. releaseView runs only once a wrapper
                            // exists.
                            if (null != adWrapper) {
                                adWrapper.releaseView();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailed(int errorCode) {
                            if (null != adCallback) {
                                // The SDK error code is passed on unchanged, with a fixed message.
                                adCallback.onAdError(errorCode, "Huawei native failed");
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            if (null != adCallback) {
                                adCallback.onAdClosed(adWrapper);
                            }
                        }

                        @Override
                        public void onAdLeave() {
                            super.onAdLeave();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    })
                    .build();
            // The request is built with no options. Results arrive only through the listeners set
            // on the loader above.
            AdParam adParam = new AdParam.Builder().build();
            nativeAdLoader.loadAd(adParam);
        }

        /**
         * Lets the anonymous listeners, nested inside this inner class, reach the enclosing loader
         * instance.
         */
        HuaweiNativeAdLoader getOuterLoader() {
            return HuaweiNativeAdLoader.this;
        }
    }

    /**
     * Reads the "ad_choices" key from the network JSON. "lt", "rt", "lb" and "rb" map to top-left,
     * top-right, bottom-left and bottom-right. Any other value, a missing key, or text that fails
     * to parse keeps TOP_LEFT. For example, {"ad_choices":"rb"} gives BOTTOM_RIGHT, and "{}" gives
     * TOP_LEFT because optString returns an empty string.
     */
    public final int choicesPositionOf(String network) {
        int choicesPosition = NativeAdConfiguration.ChoicesPosition.TOP_LEFT;
        try {
            String adChoices = new JSONObject(network).optString("ad_choices");
            switch (adChoices) {
                case "lt":
                    choicesPosition = NativeAdConfiguration.ChoicesPosition.TOP_LEFT;
                    break;
                case "rt":
                    choicesPosition = NativeAdConfiguration.ChoicesPosition.TOP_RIGHT;
                    break;
                case "lb":
                    choicesPosition = NativeAdConfiguration.ChoicesPosition.BOTTOM_LEFT;
                    break;
                case "rb":
                    choicesPosition = NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT;
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return choicesPosition;
    }
}
