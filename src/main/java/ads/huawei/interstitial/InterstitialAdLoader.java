/*
 * Loads a Huawei interstitial for a request. load picks the Context for the SDK ad in this order
 * of preference: the activity from the provider given at construction, then the static weak
 * currentActivity, then the context argument. It then creates an InterstitialAdWrapper, attaches
 * an AdListener that forwards SDK events to the mediator listener, and starts the load. The static
 * currentActivity is shared by all loader instances.
 */
package ads.huawei.interstitial;

import android.app.Activity;
import android.content.Context;

import adapter.huawei.HuaweiAdFactory;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;

import com.huawei.hms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader implements AdLoader2 {
    public HuaweiAdFactory.ActivityProvider manager;
    /**
     * Held weakly so a stored activity can be collected after it goes away; get() then returns
     * null and load falls back to another context.
     */
    public static WeakReference<Activity> currentActivity;

    public InterstitialAdLoader(HuaweiAdFactory.ActivityProvider provider){
        manager = provider;
    }

    @Override
    public void load(Context context, AdRequest2 request, final AdLoadListener listener) {
        // Later assignments override earlier ones, so the provider's activity wins when present,
        // then currentActivity, then this argument.
        Context _context = context;

        if(currentActivity != null && currentActivity.get() != null){
            _context = currentActivity.get();
        }
        if (manager != null && manager.getActivity() != null) {
            _context = manager.getActivity();
        }

        final InterstitialAdWrapper ad = new InterstitialAdWrapper(_context, request.getUnitId(), request.getLoader(), request.getExtra());

        ad.setListener(new AdListener() {
            // Stays null until onAdLoaded runs, so any click, close or open event that arrives
            // before a load passes null to the listener.
            Ad2 loadedAd = null;

            @Override
            public void onAdClicked() {
                listener.onAdClicked(loadedAd);
            }
            @Override
            public void onAdClosed() {
                listener.onAdReady(loadedAd, false);
            }
            @Override
            public void onAdFailed(int errorCode) {
                // Forwards the SDK error code unchanged; loadedAd is not set on this path.
                super.onAdFailed(errorCode);
                listener.onAdError(errorCode, "Huawei Interstitial failed");
            }
            @Override
            public void onAdImpression() {
                // Impression and leave events reach only the base AdListener and are not forwarded
                // to the mediator.
                super.onAdImpression();
            }
            @Override
            public void onAdLeave() {
                super.onAdLeave();
            }
            @Override
            public void onAdLoaded() {
                // Recorded before delivery, so later events carry the same wrapper that was handed
                // out in the list.
                loadedAd = ad;
                List<Ad2> ads = new ArrayList<>();
                ads.add(ad);
                listener.onAdsLoaded(ads);
            }
            @Override
            public void onAdOpened() {
                listener.onAdClosed(loadedAd);
            }
        });
        ad.load();
    }
}
