/*
 * Wraps one Audience Network RewardedVideoAd as the mediation layer's SplashAd, with a random id
 * and fixed "facebook"/"reward" metadata. RewardLoader creates it and sets completed when the
 * video finishes. When the video closes, RewardLoader passes that flag to the callback stored by
 * showSplash. The ad is shown only when the SDK reports it loaded.
 */
package app.ads.facebook.reward;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.SplashAd;

public class RewardAdItem implements SplashAd {

    public final String uniqueId;
    public final RewardedVideoAd rewardAd;
    public ConfigHolder parentHolder;

    public RewardAdItem(RewardedVideoAd rewardAd, ConfigHolder holder) {
        uniqueId = UUID.randomUUID().toString();
        this.rewardAd = rewardAd;
        this.parentHolder = holder;
    }

    @Override
    public  AdSettings getStatus() {
        if (parentHolder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(parentHolder.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public String getTitle2() {
        return "facebook";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getIconUrl() {
        return "com.facebook.ads";
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getActionText() {
        return "";
    }

    /** Answered by RewardLoader when the video closes, with whether it was completed. */
    public Function1<? super Boolean, Unit> endCallback;
    /**
     * Set to true by RewardLoader on completion and not reset in this class, so it stays true if
     * the item is shown again.
     */
    public boolean completed;

    @Override
    public void showSplash(Activity activity, Function1<? super Boolean, Unit> callback) {
        // Stored before showing so the close event, handled in RewardLoader, can find it.
        endCallback = callback;
        showAd(activity);
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public Object getRawAd() {
        return rewardAd;
    }

    /**
     * If the ad is not loaded nothing is shown, and no close event follows to invoke endCallback.
     */
    public void showAd(Activity activity) {
        if (null != rewardAd && rewardAd.isAdLoaded()) {
            rewardAd.show();
        }
    }

}
