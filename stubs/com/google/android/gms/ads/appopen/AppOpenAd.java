// Stand-in of Google Mobile Ads (AdMob) SDK: app open ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class AppOpenAd extends FullScreenAd {
    protected AppOpenAd(String unitId) { super(unitId, "app open"); }

    public static void load(Context context, String unitId, AdRequest request, AppOpenAdLoadCallback cb) {
        AdLoadCallback.deliver(cb, () -> new AppOpenAd(unitId) {});
    }

    public void show(Activity activity) { showAd(activity, null); }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {}
}
