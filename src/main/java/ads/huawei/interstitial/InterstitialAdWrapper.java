/*
 * Wraps a Huawei InterstitialAd behind the mediator's InterstitialAd2 interface. The constructor
 * creates the SDK ad for the given context and unit id. InterstitialAdLoader attaches a listener
 * with setListener before calling load, so load events reach it. showAd does nothing until the SDK
 * reports the ad as loaded. getStatus reports the placement key and extras, and the descriptive
 * getters return fixed Huawei labels.
 */
package ads.huawei.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.InterstitialAd2;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

import java.util.UUID;

public class InterstitialAdWrapper implements InterstitialAd2 {
    public final String uniqueId;
    public InterstitialAd interstitialAd;
    public final String sdkKey;
    public ConfigHolder extras;

    /**
     * The placementId argument becomes sdkKey, which getStatus reports. The unit id is set on the
     * SDK ad right away, so load can run with default parameters.
     */
    public InterstitialAdWrapper(Context context, String unitId, ConfigHolder extras, String placementId) {
        this.uniqueId = UUID.randomUUID().toString();
        interstitialAd = new InterstitialAd(context);
        sdkKey = placementId;
        interstitialAd.setAdId(unitId);
    }

    /**
     * Builds new settings on each call. The key is included only when it is non-null, and the
     * extras headers are copied only when a holder is present.
     */
    @Override
    public AdSettings getStatus() {
        final AdSettings settings = new AdSettings();
        if (sdkKey != null) {
            settings.setKey(sdkKey);
        }
        if (extras != null) {
            settings.extras.putAll(extras.getHeaders());
        }
        return settings;
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getTitle2() {
        return "huawei";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getIconUrl() {
        return "com.huawei.hms.ads";
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public Object getRawAd() {
        return interstitialAd;
    }

    /**
     * Starts a load with default AdParam; the result arrives through the listener set by
     * setListener, not through a return value.
     */
    public void load() {
        if (interstitialAd != null) {
            AdParam adParam = new AdParam.Builder().build();
            interstitialAd.loadAd(adParam);
        }
    }

    public void setListener(AdListener adListener) {
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Does nothing if the ad is missing or not yet loaded. With an Activity context it calls
     * show(Activity); any other context falls back to the no-argument show.
     */
    @Override
    public void showAd(Context context) {
        if(interstitialAd !=null && interstitialAd.isLoaded()){
            if(context instanceof Activity){
                interstitialAd.show(((Activity)context));
            }
            else interstitialAd.show();
        }
    }
}
