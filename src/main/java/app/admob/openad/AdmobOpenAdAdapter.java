/*
 * Loads one app-open ad for a request and reports it to the mediation listener. A registered
 * InterceptChecker can veto the request, and an optional AdRequestCustomizer adjusts the request
 * builder. The SDK load callback then either wraps the result in AdmobOpenAd or forwards the SDK
 * error.
 */
package app.admob.openad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.LinkedList;
import java.util.List;

import app.ad.mediator.request.AdLogger;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;
import app.admob.request.AdRequestCustomizer;
import app.admob.request.InterceptChecker;
import app.core.base.ServiceLocator;

public class AdmobOpenAdAdapter implements AdLoader2 {


    @Override
    public void load(Context context, final AdRequest2 requestInfo, final AdLoadListener listener) {


        InterceptChecker c = ServiceLocator.get(InterceptChecker.class);
        // Interception fails fast with code 15 and also calls onError with the request type; no
        // SDK request is made.
        if (c != null && c.isIntercepted()) {
            listener.onAdError(15, "ad intercepted");
            listener.onError(requestInfo.getType());
            return;
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequestCustomizer customizer = ServiceLocator.get(AdRequestCustomizer.class);
        // Customization happens before build(), so its changes are part of the request that is
        // sent.
        if (customizer != null) {
            customizer.customize(builder, requestInfo);
        }


        AdLogger.logLong("AdmobOpenAdAdapter", "requestAd: ");


        AppOpenAd.AppOpenAdLoadCallback callback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                Log.w("AdmobOpenAdAdapter","onAppOpenAdLoaded: ");
                List<Ad2> list = new LinkedList<>();
                // The wrapper shares this listener and the request's ConfigHolder; the list always
                // holds exactly one ad.
                list.add(new AdmobOpenAd(appOpenAd, requestInfo.getLoader(),listener));
                listener.onAdsLoaded(list);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                AdLogger.logLong("AdmobOpenAdAdapter","onAppOpenAdFailedToLoad: ");
                // Load failure forwards only the SDK code and message; onError is not called on
                // this path.
                listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
            }
        };

        AppOpenAd.load(context, requestInfo.getUnitId(), builder.build(), callback);

    }
}
