/*
 * Holds one Audience Network InterstitialAd built from a request's unit id, and keeps the request
 * for failure reporting. InterstitialLoader sets a listener and then calls loadAd. The mediation
 * layer later calls showAd, which shows the ad only when the SDK reports it loaded and not
 * invalidated. Show problems are reported as "_interstitial_show" events through EventFactory.
 */
package app.ads.facebook.interstitial;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.InterstitialAd2;
import app.core.impl.EventFactory;

public class InterstitialAdItem implements InterstitialAd2 {

    public final String uniqueId;
    public final InterstitialAd interstitialAd;
    /**
     * Source of the type, unit id, label and extra values written into each show-failure event.
     */
    public final AdRequest2 placement;
    public ConfigHolder parentHolder;
    /**
     * Must be set before loadAd for its callbacks to be attached to the load config; setting it
     * afterwards does not change a load already started.
     */
    public InterstitialAdListener listener;

    public InterstitialAdItem(Context context, AdRequest2 placementInfo) {
        uniqueId = UUID.randomUUID().toString();
        this.placement = placementInfo;
        this.interstitialAd = new InterstitialAd(context, placementInfo.getUnitId());
        this.parentHolder = placementInfo.getLoader();
    }

    @Override
    public AdSettings getStatus() {
        if (parentHolder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(parentHolder.getHeaders());
            return settings;
        }
        return null;
    }


    /**
     * The listener can only be attached through the load config, so the config is built only when
     * one exists; otherwise the config-less loadAd() is used.
     */
    public void loadAd() {
        if (interstitialAd != null) {
            if (listener != null) {
                final InterstitialAd.InterstitialLoadAdConfig config =
                        interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
                interstitialAd.loadAd(config);
            } else {
                interstitialAd.loadAd();
            }
        }
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle2() {
        return "facebook";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getIconUrl() {
        return "com.facebook.ads";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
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
    public Object getRawAd() {
        return interstitialAd;
    }

    /**
     * All fields are read from placement at call time; showAd passes "Invalidated", "not_load" or
     * "show_fail" as the reason.
     */
    public final void logShowFailure(String msg) {

        EventFactory.create("_interstitial_show")
                .put("result", "fail")
                .put("platform", "fb")
                .put("placmentId", placement.getType())
                .put("unitId", placement.getUnitId())
                .put("configVer", placement.getLabel())
                .put("reqId", placement.getExtra())
                .put("reason", msg)
                .report();
    }


    @Override
    public void showAd(Context context) {
        // The two checks are independent, so an ad that is both invalidated and not loaded logs
        // two events. In either case the show step below is skipped.
        if (interstitialAd.isAdInvalidated()) {
            logShowFailure("Invalidated");
        }
        if (!interstitialAd.isAdLoaded()) {
            logShowFailure("not_load");
        }

        if (null != interstitialAd && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            // show() returning false means the SDK did not display the ad; that is logged as
            // "show_fail".
            boolean result = interstitialAd.show();
            if (!result) {
                logShowFailure("show_fail");
            }
        }
    }
}
