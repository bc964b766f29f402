/*
 * Builds one SplashController per load, on the activity the provider returns, and wraps it in a
 * FlatOpenAd. It connects a FlatOpenAdListener that shares a new BooleanRef, then starts loading.
 * Results reach the mediator only through that listener.
 */
package adapter.torrono.open;

import android.app.Activity;
import android.content.Context;

import app.ads.core.ad.SplashController;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FlatOpenAdLoader implements AdLoader2 {

    /**
     * Invoked at each load, so the activity current at load time is used, not one captured at
     * construction.
     */
    public final Function0<Activity> resumeActivityProvider;

    public FlatOpenAdLoader(Function0<? extends Activity> lastResumeActivity) {
        Intrinsics.checkNotNullParameter(lastResumeActivity, "lastResumeActivity");
        // The cast only changes the generic type. invoke still returns an Activity or null.
        this.resumeActivityProvider = (Function0<Activity>) lastResumeActivity;
    }

    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener listener) {
        Activity activity = resumeActivityProvider.invoke();
        // With no activity or no request, error code 3 and "no ad filled" are reported at once and
        // nothing is created.
        if (activity == null || request == null) {
            if (listener != null) {
                listener.onAdError(3, "no ad filled");
            }
            return;
        }

        SplashController openAd = new SplashController(activity, request.getUnitId());
        FlatOpenAd ad = new FlatOpenAd(openAd, request.getLoader());
        // One BooleanRef per load, shared only with that load's listener, so the shown state of
        // separate loads never mixes.
        BooleanRef shown = new BooleanRef();
        FlatOpenAdListener adListener = new FlatOpenAdListener(listener, ad, shown);
        openAd.setListener(adListener);
        openAd.loadAd();
    }
}
