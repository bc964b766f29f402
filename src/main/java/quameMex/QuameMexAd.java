/*
 * Holds one Pangle interstitial request and its loaded ad for the mediation layer. loadAd checks
 * the unit id, clears the per-load flags and asks the SDK for an ad. On success it stores the ad,
 * attaches an InterstitialInteractionListener and reports this object as the single loaded ad;
 * otherwise it forwards the error. showAd later displays the stored ad on an Activity. The clicked
 * and shown fields are shared with the interaction listener through the static accessors.
 */
package quameMex;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;

import kotlin.collections.CollectionsKt;

import adapter.pangle.PangleAdapter;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.InterstitialAd2;

public final class QuameMexAd implements InterstitialAd2 {
    public AdRequest2 adRequest;
    public boolean clicked;
    public AdLoadListener callback;
    public Context context;
    public final String instanceId;
    /**
     * Null until the SDK reports a load, so showAd and getRawAd see null before that.
     */
    public PAGInterstitialAd interstitialAd;
    public String placeId;
    public boolean shown;

    public QuameMexAd(Context context, String unitId, AdRequest2 adRequestInfo, AdLoadListener callback) {
        super();
        this.context = context;
        this.placeId = unitId;
        this.adRequest = adRequestInfo;
        this.callback = callback;
        String uuid = java.util.UUID.randomUUID().toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.instanceId = uuid;
    }

    public static final boolean isClicked(QuameMexAd ad) {
        return ad.clicked;
    }

    public static final boolean isShown(QuameMexAd ad) {
        return ad.shown;
    }

    public static final void setClicked(QuameMexAd ad, boolean clicked) {
        ad.clicked = clicked;
    }

    public static final void setInterstitialAd(QuameMexAd ad, PAGInterstitialAd interstitialAd) {
        ad.interstitialAd = interstitialAd;
    }

    public static final void setShown(QuameMexAd ad, boolean shown) {
        ad.shown = shown;
    }

    @Override
    public AdSettings getStatus() {
        // The request's extra string becomes the key, and the loader's headers are added as extras
        // when a loader exists; unlike the banner wrapper, this always returns an object, even
        // with no request.
        String key = null;
        ConfigHolder slot = this.adRequest != null ? this.adRequest.getLoader() : null;
        AdSettings adSlotInfo = new AdSettings();
        AdRequest2 adRequestInfo = this.adRequest;
        if (adRequestInfo != null) {
            key = adRequestInfo.getExtra();
        }
        adSlotInfo.setKey(key);
        if (slot != null) {
            adSlotInfo.extras.putAll(slot.getHeaders());
        }
        return adSlotInfo;
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getUniqueId() {
        return instanceId;
    }

    @Override
    public Object getRawAd() {
        return interstitialAd;
    }

    public final AdRequest2 getAdRequest() {
        return adRequest;
    }

    public final AdLoadListener getCallback() {
        return callback;
    }

    @Override
    public void showAd(Context context) {
        // Nothing is shown, and nothing is reported, unless the adapter is enabled, the context is
        // an Activity and a load has succeeded.
        if (PangleAdapter.Companion.isEnabled()) {
            if (context instanceof Activity && interstitialAd != null) {
                PAGInterstitialAd ad = interstitialAd;
                if (ad != null) {
                    ad.show(((Activity) context));
                }
            }
        }
    }

    public void loadAd() {
        // A null or empty unit id, as from a null request, fails with code -10 and the request
        // type in the message, without calling the SDK.
        int unitIdEmpty = 1;
        if (placeId != null && placeId.length() != 0) {
            unitIdEmpty = 0;
        }
        if (unitIdEmpty != 0) {
            AdLoadListener listener = callback;
            if (listener != null) {
                listener.onAdError(-10, "error:placeId= " + (adRequest == null ? null : adRequest.getType()) + ",unitId" +
                    " is " +
                    "empty");
            }
            return;
        }

        // Resetting both flags lets a reused instance report one click and one show for each new
        // load.
        shown = false;
        clicked = false;
        PAGInterstitialRequest request = new PAGInterstitialRequest();

        PAGInterstitialAd.loadAd(placeId, request, new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "interstitialAd");
                // Stored before the callback runs, so a caller that shows the ad from onAdsLoaded
                // finds it set and the listener already attached.
                interstitialAd = ad;
                ad.setAdInteractionListener(new InterstitialInteractionListener(QuameMexAd.this));
                AdLoadListener loader = callback;
                if (loader != null) {
                    loader.onAdsLoaded(CollectionsKt.listOf(QuameMexAd.this));
                }

                PangleAdapter.Companion.log("ins ad, " + (adRequest == null ? null : adRequest.getType()) + " load " +
                    "suc");
            }

            @Override
            public void onError(int code, String message) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
                // Failures are logged with the SDK code and message, then forwarded unchanged.
                PangleAdapter.Companion.log("ins ad, " + (adRequest == null ? null : adRequest.getType()) + " load " +
                    "error, " + code + " - " + message);

                AdLoadListener loader = callback;
                if (loader != null) {
                    loader.onAdError(code, message);
                }
            }
        });
    }

    @Override
    public String getTitle2() {
        return "pangle";
    }

    @Override
    public String getIconUrl() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }
}
