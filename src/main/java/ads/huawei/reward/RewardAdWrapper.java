/*
 * Exposes a Huawei RewardAd through the mediator's SplashAd interface, so the ad is shown through
 * showSplash. showSplash shows the ad only if it is loaded, using a per-show listener that tracks
 * whether a reward arrived. That listener answers the caller's callback with the result and relays
 * each event to the status listener stored at construction. getStatus reports the placement key
 * and extras; the other getters return fixed Huawei labels and a random per-instance id.
 */
package ads.huawei.reward;

import android.app.Activity;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.SplashAd;

import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.UUID;

public class RewardAdWrapper implements SplashAd {
    public final String uniqueId;
    public RewardAd rewardAd;
    public RewardAdStatusListener statusListener;

    public final String sdkKey;
    public ConfigHolder extras;

    /**
     * placementId becomes sdkKey, and the listener is kept so showSplash can relay show events to
     * it.
     */
    public RewardAdWrapper(RewardAd rewardAd, ConfigHolder extras, RewardAdStatusListener listener, String placementId) {
        this.uniqueId = UUID.randomUUID().toString();
        this.rewardAd = rewardAd;
        this.statusListener = listener;
        this.sdkKey = placementId;
    }

    /**
     * Builds fresh settings on each call. The key is included only when it is non-null, and the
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
        return "reward";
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
        return rewardAd;
    }

    /**
     * If the ad is not loaded, nothing is shown and callback is never invoked. Traces: open, then
     * reward, then close invokes callback with true. Open, then close without a reward invokes it
     * with false. A failed show invokes it with false.
     */
    @Override
    public void showSplash(Activity activity, final Function1<? super Boolean, Unit> callback) {
        if (rewardAd.isLoaded()) {
            // A one-element array, because the anonymous listener can capture only effectively
            // final locals yet must flip this flag when onRewarded fires.
            final boolean[] rewarded = {false};
            rewardAd.show(activity, new RewardAdStatusListener() {
                @Override
                public void onRewardAdClosed() {
                    // callback is answered once, on close or failed show, with whether the view earned the reward.
                    callback.invoke(rewarded[0]);
                    // The caller's callback runs before the stored status listener is told about
                    // the close.
                    statusListener.onRewardAdClosed();
                }

                @Override
                public void onRewardAdFailedToShow(int i) {
                    callback.invoke(false);
                    statusListener.onRewardAdFailedToShow(i);
                }

                @Override
                public void onRewardAdOpened() {
                    // Opening leaves the callback untouched and only relays the event.
                    statusListener.onRewardAdOpened();
                }

                @Override
                public void onRewarded(Reward reward) {
                    // Set before relaying, so a later close reports true even if the status
                    // listener throws nothing back.
                    rewarded[0] = true;
                    statusListener.onRewarded(reward);
                }
            });
        }
    }
}
