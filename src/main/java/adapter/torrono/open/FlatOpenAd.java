/*
 * Wraps one SplashController as a mediator ad, exposed through RewardAd2. showReward stores the
 * caller's callback and shows the ad. runCloseCallback, which FlatOpenAdListener calls on close,
 * runs that callback once and clears it. getStatus copies config headers only when a config was
 * supplied.
 */
package adapter.torrono.open;

import android.app.Activity;

import app.ads.core.ad.SplashController;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.RewardAd2;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class FlatOpenAd implements RewardAd2 {

    public final SplashController openAd;

    public final String uniqueId;

    /**
     * Config of the request that loaded this ad. It may be null.
     */
    public ConfigHolder loadedAd;

    /**
     * Set by showReward and cleared by runCloseCallback, so each show runs its callback at most
     * once.
     */
    public Runnable closeCallback;

    public FlatOpenAd(SplashController openAd, ConfigHolder loadedAd) {
        Intrinsics.checkNotNullParameter(openAd, "openAd");
        this.openAd = openAd;
        this.loadedAd = loadedAd;
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.uniqueId = uuid;
    }

    @Override
    public String getPlatform() {
        return "torrono";
    }

    @Override
    public String getSourcePlatform() {
        return getPlatform();
    }

    @Override
    public String getSdkPackage() {
        return "com.torrono.sdk";
    }

    @Override
    public String getExtraInfo() {
        return "";
    }


    @Override
    public String getExtraTag() {
        return "";
    }

    /**
     * Returns null, not empty settings, when no config is held.
     */
    @Override
    public AdSettings getStatus() {
        ConfigHolder loadedAd = this.loadedAd;
        if (loadedAd != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(loadedAd.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public String getFormat() {
        return "open_ad";
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public Object getRawAd() {
        return this.openAd;
    }

    /**
     * The activity argument is not used, because the controller shows from the activity it was
     * created with.
     */
    @Override
    public void showReward(Activity activity, Runnable callback) {
        this.closeCallback = callback;
        this.openAd.showAd();
    }

    /**
     * The field is cleared after the call, so a second close does nothing. For example, two close
     * events run the callback only once.
     */
    public final void runCloseCallback() {
        Runnable callback = this.closeCallback;
        if (callback != null) {
            callback.run();
        }
        this.closeCallback = null;
    }
}
