/*
 * Loads a Huawei rewarded ad. load creates the SDK RewardAd and wraps it in a RewardAdWrapper
 * together with a status listener for show-time events. It then starts the load with a separate
 * load listener. Both listeners report through the callback and wrapper fields, so a second load
 * on the same instance replaces them. Events from an earlier ad then go to the newer listener and
 * wrapper.
 */
package ads.huawei.reward;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import java.util.ArrayList;
import java.util.List;

public class RewardAdLoader implements AdLoader2 {

    public RewardAdWrapper wrapper;
    public AdLoadListener callback;
    @Override
    public void load(Context context, AdRequest2 request, final AdLoadListener listener) {
        this.callback = listener;
        // The unit id is bound at construction, and the wrapper's show path uses this same
        // RewardAd instance.
        RewardAd rewardAd = new RewardAd(context, request.getUnitId());
        wrapper = new RewardAdWrapper(rewardAd, request.getLoader(), new RewardAdStatusListener() {

            @Override
            public void onRewardAdClosed() {
                super.onRewardAdClosed();
                callback.onAdReady(wrapper, false);
            }

            @Override
            public void onRewardAdFailedToShow(int i) {
                // A failed show reaches only the base listener; nothing is forwarded to callback.
                super.onRewardAdFailedToShow(i);
            }

            @Override
            public void onRewardAdOpened() {
                super.onRewardAdOpened();
                callback.onAdClosed(wrapper);
            }

            @Override
            public void onRewarded(Reward reward) {
                super.onRewarded(reward);
                // A reward reports onAdReady with true, while closing reports it with false. When
                // a reward is earned and the ad is then closed, the mediator sees both calls.
                callback.onAdReady(wrapper, true);
            }
        }, request.getExtra());

        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int i) {
                callback.onAdError(i, "Huawei Rewarded failed");
            }

            @Override
            public void onRewardedLoaded() {
                // Delivered as a one-element list holding the wrapper created above.
                List<Ad2> ads = new ArrayList<>();
                ads.add(wrapper);
                callback.onAdsLoaded(ads);
            }
        });
    }
}
