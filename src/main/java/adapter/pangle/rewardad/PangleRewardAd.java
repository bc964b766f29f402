/*
 * Wraps a loaded Pangle rewarded ad behind the SplashAd interface. showSplash stores the close
 * callback and shows the SDK ad. RewardAdInteractionListener then calls markRewarded when the
 * reward is earned, onRewardFailed when it is not, and notifyClosed on dismissal. notifyClosed
 * reports the reward state to the load listener and hands it to the callback.
 */
package adapter.pangle.rewardad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.SplashAd;

public final class PangleRewardAd implements SplashAd {

    public final PAGRewardedAd rewardAd;
    public final AdLoader2.AdLoadListener listener;
    public ConfigHolder configHolder;
    public Function1<? super Boolean, Unit> closeCallback;
    public boolean rewarded;
    public final String instanceId;

    public PangleRewardAd(PAGRewardedAd rewardAd, AdLoader2.AdLoadListener listener, ConfigHolder configHolder) {
        Intrinsics.checkNotNullParameter(rewardAd, "rewardAd");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.rewardAd = rewardAd;
        this.listener = listener;
        this.configHolder = configHolder;
        instanceId = UUID.randomUUID().toString();

    }

    @Override
    public Object getRawAd() {
        return this.rewardAd;
    }

    /**
     * Returns null when no ConfigHolder was given. Otherwise it returns a new AdSettings with the
     * holder's headers in its extras and no key set.
     */
    @Override
    public AdSettings getStatus() {
        ConfigHolder configHolder = this.configHolder;
        if (configHolder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(configHolder.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public String getTitle2() {
        return "pangle";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public String getSdkPackage() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getUniqueId() {
        return instanceId;
    }

    @Override
    public void showSplash(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");
        this.closeCallback = closeCallback;
        showAd(activity);
    }

    public final void showAd(Activity activity) {
        PAGRewardedAd rewardedAd = this.rewardAd;
        rewardedAd.show(activity);
    }

    /**
     * The callback is cleared after it runs. So after a reward failure followed by a dismissal, it
     * has been called only once, with false, though notifyClosed still informs the load listener.
     */
    public final void invokeCloseCallback(boolean reward) {
        Function1<? super Boolean, Unit> function1 = this.closeCallback;
        if (function1 != null) {
            function1.invoke(reward);
        }
        this.closeCallback = null;

    }

    /**
     * The listener and the callback both receive the rewarded flag. It is true only if
     * onUserEarnedReward arrived before this call.
     */
    public final void notifyClosed() {
        this.listener.onAdReady(this, this.rewarded);
        invokeCloseCallback(this.rewarded);
    }

    public final void markRewarded() {
        this.rewarded = true;

    }

    public final void onRewardFailed() {
        invokeCloseCallback(false);

    }
}
