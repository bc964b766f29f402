/*
 * Presents a native AdMob ad as an interstitial. loadAd requests a native ad through
 * AdmobNativeLoader, stores the one that arrives and reports this object to the mediator in its
 * place; showAd then opens it in FullAdActivity. Every event from the native loader is forwarded
 * to the outer listener with this wrapper in place of the native ad, and shows and clicks are also
 * recorded with AdCtrControlHelper. loadAd must succeed before showAd, since loadedAd stays null
 * until then.
 */
package app.admob.interstitial;

import android.content.Context;

import com.dorvirio.feature.ad.admob.adapter.activity.FullAdActivity;

import java.util.List;
import java.util.UUID;

import app.ad.mediator.request.AdLogger;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.provider.InterstitialAd2;
import app.ad.mediator.provider.NativeAd2;
import app.ad.autoclose.AdCtrControlHelper;
import app.ads.admob.AdmobNativeLoader;

public class FakeAdmobInterstitialAd implements InterstitialAd2 {
    /**
     * Set only when onAdsLoaded receives a NativeAd2 as its first entry, so getRawAd and showAd
     * see null before a successful load.
     */
    public NativeAd2 loadedAd;
    public ConfigHolder delegate;
    public final String uniqueId = UUID.randomUUID().toString();
    public final Context context;
    public final AdRequest2 adRequest;
    public final AdLoadListener listener;

    public FakeAdmobInterstitialAd(Context context, AdRequest2 adRequest, AdLoadListener listener) {
        this.context = context;
        this.adRequest = adRequest;
        this.listener = listener;
        // Captured at construction, so getStatus reflects the holder the request carried at that
        // moment.
        this.delegate = adRequest.getLoader();
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public Object getRawAd() {
        return loadedAd;
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public AdSettings getStatus() {
        ConfigHolder holder = delegate;
        if (holder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(holder.getHeaders());
            return settings;
        }
        return null;
    }

    // Loads a native ad and reports it to the listener as this interstitial
    public void loadAd() {
        new AdmobNativeLoader.Loader().requestAd(context, adRequest, new AdLoadListener() {
            // Counts clicks for one loadAd call only, since each call creates a new listener
            // starting at zero. The pre-incremented value is passed, so the first click records 1.
            public int clickCount = 0;

            @Override
            public void onError(String source) {
                // A native loader failure is reported as error code 15 with the same message as
                // the adapters' blocked path, followed by onError with the source.
                listener.onAdError(15, "ad intercepted");
                listener.onError(source);
            }

            @Override
            public void onAdReady(Ad2 ad, boolean cleaned) {
                // cleaned is passed through unchanged, while the native ad is replaced by this
                // wrapper.
                listener.onAdReady(FakeAdmobInterstitialAd.this, cleaned);
            }

            @Override
            public void onAdError(int code, String message) {
                listener.onAdError(code, message);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                listener.onAdClicked(FakeAdmobInterstitialAd.this);
                AdCtrControlHelper.recordClick(++clickCount);
            }

            @Override
            public void onAdClosed(Ad2 ad) {
                listener.onAdClosed(FakeAdmobInterstitialAd.this);
                AdCtrControlHelper.recordShow();
            }

            @Override
            public void onAdsLoaded(List<Ad2> ads) {
                // Only the first entry is considered; if the list is null or empty, or that entry
                // is not a NativeAd2, nothing is reported and loadedAd stays null.
                if (ads != null && !ads.isEmpty()) {
                    Ad2 ad = ads.get(0);
                    if (ad instanceof NativeAd2) {
                        loadedAd = (NativeAd2) ad;
                        // The loader's list is cleared and refilled with this wrapper, so the
                        // mediator receives a one-element list even when the loader returned
                        // several ads.
                        ads.clear();
                        ads.add(FakeAdmobInterstitialAd.this);
                        listener.onAdsLoaded(ads);
                    }
                }
            }
        }, false);
    }

    @Override
    public void showAd(Context context) {
        AdLogger.logLong("FakeAdmob", "showAd");
        // Launched with the context the caller passes, not the one stored at construction, and
        // needs loadedAd to be set already.
        FullAdActivity.launch(context, loadedAd);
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
