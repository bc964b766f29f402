/*
 * Wraps one loaded AppOpenAd for the mediation layer, exposing its source network, format and
 * request headers, and driving its display. showReward installs a full-screen callback before
 * showing. That callback relays shown, dismissed and clicked events to the AdLoadListener given at
 * load time. It runs the caller's onClose runnable after a dismissal or a failed show. The
 * remaining getters return fixed labels.
 */
package app.admob.openad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Locale;
import java.util.UUID;

import app.ad.mediator.request.AdLogger;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.RewardAd2;

public class AdmobOpenAd implements RewardAd2 {


    /**
     * Random per wrapper, so two loads of the same unit get distinct ids.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    public final AppOpenAd openAd;
    public final AdLoadListener listener;
    /**
     * Request-level config whose headers getStatus copies; may be null.
     */
    public ConfigHolder callback;

    public AdmobOpenAd(AppOpenAd appOpenAd, final ConfigHolder loader, AdLoadListener listener) {
        this.openAd = appOpenAd;
        this.listener = listener;
        this.callback = loader;
    }


    @Override
    public AdSettings getStatus() {
        // Each call returns a new AdSettings with the headers copied into extras; without a
        // ConfigHolder it returns null.
        if (callback != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(callback.getHeaders());
            return settings;
        }
        return null;
    }


    @Override
    public String getDescription2() {
        ResponseInfo info = openAd.getResponseInfo();
        String className = info.getMediationAdapterClassName();
        // Case-insensitive substring match on the mediation adapter class name, checked in this
        // order, with the first hit winning. For example, a name containing "AppLovin" yields
        // "applovin". A null name or no match falls back to getTitle2, that is "admob".
        if (className != null) {
            className = className.toLowerCase(Locale.ROOT);
            if (className.contains("facebook")) {
                return "facebook";
            }
            if (className.contains("applovin")) {
                return "applovin";
            }
            if (className.contains("pangle")) {
                return "pangle";
            }

            if (className.contains("inmobi")) {
                return "inmobi";
            }


            if (className.contains("mintegral")) {
                return "mintegral";
            }
        }
        return getTitle2();
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public Object getRawAd() {
        return openAd;
    }

    @Override
    public void showReward(Activity activity, final Runnable onClose) {


        // Set before show so every event of this display reaches the callback.
        openAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            /** Called when fullscreen content is shown. */
            @Override
            public void onAdShowedFullScreenContent() {
                AdLogger.logLong("AdmobOpenAd","onAdShowedFullScreenContent: ");
                // A successful show is reported to the listener as onAdClosed; the dismissal below
                // reports onAdReady.
                AdLoadListener listener = getListener(AdmobOpenAd.this);
                listener.onAdClosed(AdmobOpenAd.this);
            }

            /** Called when an ad fails to show full -screen content. */
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdLogger.logLong("AdmobOpenAd","onAdFailedToShowFullScreenContent: "+adError.toString());
                // A failed show only runs onClose; the listener is not told.
                if (onClose != null) {
                    onClose.run();
                }


            }

            /** Called when fullscreen content is dismissed. */
            @Override
            public void onAdDismissedFullScreenContent() {

                AdLogger.logLong("AdmobOpenAd","onAdDismissedFullScreenContent: ");
                AdLoadListener listener = getListener(AdmobOpenAd.this);
                // Dismissal passes false as the second argument, then runs onClose if present.
                listener.onAdReady(AdmobOpenAd.this,false);

                if (onClose != null) {
                    onClose.run();
                }


            }

            /** Called when fullscreen content is clicked. */
            @Override

            public void onAdClicked() {
                // Called when a click is recorded for an ad.

                AdLogger.logLong("AdmobOpenAd","onAdClicked: ");
                AdLoadListener listener = getListener(AdmobOpenAd.this);
                listener.onAdClicked(AdmobOpenAd.this);
            }
        });


        openAd.show(activity);
    }

    /**
     * Static accessor the anonymous callback uses to reach this wrapper's listener.
     */
    public static AdLoadListener getListener(AdmobOpenAd ad) {
        return ad.listener;
    }

    @Override
    public String getTitle2() {
        return "admob";
    }

    @Override
    public String getIconUrl() {
        return "com.google.android.gms.ads";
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
}
