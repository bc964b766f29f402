// Stand-in of Huawei HMS Ads SDK: rewarded ad (shown over an Activity).
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandIn;

public class RewardAd {
    private final String adId;
    private boolean loaded;
    private android.view.View overlay;

    public RewardAd(Context context, String adId) { this.adId = adId; }

    public boolean isLoaded() { return loaded; }
    public android.view.View getShownView() { return overlay; }

    public void loadAd(AdParam param, RewardAdLoadListener l) {
        StandIn.load(() -> { loaded = true; if (l != null) l.onRewardedLoaded(); },
                code -> { if (l != null) l.onRewardAdFailedToLoad(code); });
    }

    public void show(Activity activity, RewardAdStatusListener l) {
        if (!loaded) { if (l != null) l.onRewardAdFailedToShow(2); return; }
        loaded = false;
        overlay = stub.ads.StandIn.showFullScreen(activity, "HMS reward " + adId, null,
                () -> { overlay = null; if (l != null) l.onRewardAdClosed(); });
        if (l == null) return;
        if (overlay == null) { l.onRewardAdFailedToShow(1); return; }
        l.onRewardAdOpened();
        l.onRewarded(new Reward() {
            public String getName() { return "reward"; }
            public int getAmount() { return 1; }
        });
    }
}
