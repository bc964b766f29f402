/*
 * Wraps one Pangle app-open ad as a RewardAd2 for the mediation layer. loadAd requests the ad from
 * the SDK, stores the result and attaches an OpenAdInteractionListener. That listener reads and
 * writes the shown, clicked and dismissCallback fields through the static access helpers.
 * showReward then displays the stored ad and keeps the caller's callback until the dismissal event
 * runs it. Load success and failure both go to the AdLoadListener given at construction.
 */
package adapter.pangle.openad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;

import kotlin.collections.CollectionsKt;

import java.util.UUID;

import adapter.pangle.PangleAdapter;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.RewardAd2;

public final class PangleOpenAd implements RewardAd2 {

    public Context context;
    public String unitId;
    public PAGAppOpenAd appOpenAd;
    public boolean shown;
    public boolean clicked;
    public Runnable dismissCallback;
    public AdRequest2 requestInfo;
    public AdLoader2.AdLoadListener listener;

    /**
     * A random UUID is fixed at construction and returned by getUniqueId, so two wrappers for the
     * same unit id still have separate identities.
     */
    public final String instanceId ;

    public PangleOpenAd(Context context,
                        String unitId,
                        AdRequest2 requestInfo,
                        AdLoader2.AdLoadListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.requestInfo = requestInfo;
        this.listener = listener;
        instanceId = UUID.randomUUID().toString();
    }

    @Override
    public String getTitle2() {
        return "pangle";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getFormat() {
        return "open_ad";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }


    @Override
    public String getSdkPackage() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getUniqueId() {
        return instanceId;
    }

    @Override
    public Object getRawAd() {
        return appOpenAd;
    }

    /**
     * Builds a new AdSettings on each call. Its key is the request's extra value, and all headers
     * of the request's ConfigHolder are copied into its extras. With no request, the key is null
     * and no headers are added.
     */
    @Override
    public AdSettings getStatus() {
        AdRequest2 request2 = requestInfo;
        ConfigHolder configHolder = request2 != null ? request2.getLoader() : null;
        AdSettings status = new AdSettings();
        AdRequest2 request3 = requestInfo;
        status.setKey(request3 != null ? request3.getExtra() : null);
        if (configHolder != null) {
            status.extras.putAll(configHolder.getHeaders());
        }

        return status;
    }

    @Override
    public void showReward(Activity activity, Runnable callback) {
        // When the adapter is disabled, there is no activity or no ad has loaded, nothing is shown
        // and the callback runs at once, since no dismissal will follow.
        if (!PangleAdapter.Companion.isEnabled() || activity == null || appOpenAd == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The callback is kept rather than run, because OpenAdInteractionListener.onAdDismissed
        // runs it and clears it when the ad closes.
        appOpenAd.show(activity);
        this.dismissCallback = callback;
    }

    /**
     * Can be called again on the same wrapper. Each successful call replaces the stored SDK ad and
     * re-arms the click and show reporting.
     */
    public void loadAd(){
        String placeId = this.unitId;
        // A null or empty unit id fails at once with code -10 and the request type in the message,
        // and the SDK is never called.
        if (placeId == null || placeId.length() == 0) {
            AdLoader2.AdLoadListener adLoadListener = this.listener;
            if (adLoadListener != null) {
                AdRequest2 req = this.requestInfo;
                String type = req != null ? req.getType() : null;
                adLoadListener.onAdError(-10, "error:placeId= " + type  + ",unitId is empty");
            }
            return;
        }
        // Resetting both flags lets the new load report one show and one click again.
        shown = false;
        clicked = false;
        PAGAppOpenRequest pagRequest = new PAGAppOpenRequest();
        // The value is passed to the SDK as this request's load timeout.
        pagRequest.setTimeout(30000);

        PAGAppOpenAd.loadAd(this.unitId, pagRequest, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd pagAppOpenAd) {
                // The ad is stored before the listener hears of success, so a showReward made from
                // inside onAdsLoaded finds appOpenAd set.
                PangleOpenAd.this.appOpenAd = pagAppOpenAd;
                // Attaching the interaction listener here is what routes show, click and dismiss
                // events back to this wrapper.
                pagAppOpenAd.setAdInteractionListener(new OpenAdInteractionListener(PangleOpenAd.this));

                if (PangleOpenAd.this.getListener() != null) {
                    // The listener receives a one-element list holding this wrapper, not the raw
                    // SDK ad.
                    PangleOpenAd.this.getListener().onAdsLoaded(CollectionsKt.listOf(PangleOpenAd.this));
                }

                String reqTypeVal = PangleOpenAd.this.getRequestInfo() != null ? PangleOpenAd.this.getRequestInfo().getType() : null;
                PangleAdapter.Companion.log("open ad, " + reqTypeVal + " load suc");
            }

            @Override
            public void onError(int code, String message) {
                String reqTypeVal = PangleOpenAd.this.getRequestInfo() != null ? PangleOpenAd.this.getRequestInfo().getType() : null;
                PangleAdapter.Companion.log("ins ad, " + reqTypeVal + " load error, " + code + " - " + message);
                if (PangleOpenAd.this.getListener() != null) {
                    // The SDK error code and message pass through unchanged.
                    PangleOpenAd.this.getListener().onAdError(code, message);
                }

            }
        });
    }

    /**
     * These static accessors let OpenAdInteractionListener read and set the state that it shares
     * with this wrapper.
     */
    public static final Runnable access$getDismissCallback$p(PangleOpenAd pangleOpenAd) {
        return pangleOpenAd.dismissCallback;
    }

    public static final void access$setDismissCallback$p(PangleOpenAd pangleOpenAd, Runnable runnable) {
        pangleOpenAd.dismissCallback = runnable;
    }

    public static final boolean access$isShown$p(PangleOpenAd pangleOpenAd) {
        return pangleOpenAd.shown;
    }

    public static final void access$setShown$p(PangleOpenAd pangleOpenAd, boolean z) {
        pangleOpenAd.shown = z;
    }

    public static final boolean access$isClicked$p(PangleOpenAd pangleOpenAd) {
        return pangleOpenAd.clicked;
    }

    public static final void access$setClicked$p(PangleOpenAd pangleOpenAd, boolean z) {
        pangleOpenAd.clicked = z;
    }

    public static final void access$setAppOpenAd$p(PangleOpenAd pangleOpenAd, PAGAppOpenAd pAGAppOpenAd) {
        pangleOpenAd.appOpenAd = pAGAppOpenAd;
    }

    public AdRequest2 getRequestInfo() {
        return this.requestInfo;
    }

    public AdLoader2.AdLoadListener getListener() {
        return this.listener;
    }
}
