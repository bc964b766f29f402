/*
 * Loads one rewarded ad for a request after an optional InterceptChecker veto and hands the result
 * to RewardLoadCallback. The ActivityProvider supplies the preferred load context.
 */
package app.admob.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.jvm.internal.Intrinsics;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.autoclose.ActivityProvider;
import app.admob.request.InterceptChecker;
import app.core.base.ServiceLocator;

public final class AdmobRewardAdAdapter implements AdLoader2 {

    public final ActivityProvider activityProvider;

    /**
     * The provider is required; a null argument throws.
     */
    public AdmobRewardAdAdapter(ActivityProvider provider) {

        Intrinsics.checkNotNullParameter(provider, "provider");
        this.activityProvider = provider;
    }


    @Override
    public void load(Context context,
                     AdRequest2 requestInfo, AdLoadListener listener) {


        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestInfo, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");


        InterceptChecker c = ServiceLocator.get(InterceptChecker.class);
        // Interception reports code 15 plus onError with the request type, and no load starts.
        if (c != null && c.isIntercepted()) {
            listener.onAdError(15, "ad intercepted");
            listener.onError(requestInfo.getType());
            return;
        }

        // One callback object per load, bound to this listener and request.
        RewardLoadCallback callback = new RewardLoadCallback(listener, requestInfo);


        //优先使用Activity, Activity为null的时候使用传入的context
        Activity activity = activityProvider.getActivity();
        Context use = activity == null ? context : activity;
        // Unlike the open-ad loader, no AdRequestCustomizer is applied; the request is a plain
        // default one.
        RewardedAd.load(use, requestInfo.getUnitId(), new AdRequest.Builder().build(), callback);
    }


}
