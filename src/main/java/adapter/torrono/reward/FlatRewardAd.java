/*
 * Created by FlatRewardAdListener when the SDK reports an ad. It holds the PlatformAdListener that
 * loaded it together with the request. showSplash stores the close callback and shows the ad only
 * when it is ready. The listener later calls dispatchClose with the reward flag, which runs the
 * callback once and clears it. getStatus reads headers from the request's config.
 */
package adapter.torrono.reward;

import android.app.Activity;

import app.ads.core.ad.PlatformAdListener;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.SplashAd;

import com.torrono.sdk.core.data.model.old.AdContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

/**
 * Exposes one loaded PlatformAdListener to the mediator through the SplashAd interface. It also keeps the
 * request that loaded it.
 */
public final class FlatRewardAd implements SplashAd {

    public final PlatformAdListener rewardAd;

    public final AdRequest2 adInfo;

    public final String uniqueId;

    /**
     * Null when no show is pending. It is set only when showSplash finds the ad ready.
     */
    public Function1<? super Boolean, Unit> closeCallback;

    /**
     * No method in this class assigns it, and getRawAd returns whatever it holds.
     */
    public AdContent adContent;

    public FlatRewardAd(PlatformAdListener mRewardAd, AdRequest2 adInfo) {
        Intrinsics.checkNotNullParameter(mRewardAd, "mRewardAd");
        this.rewardAd = mRewardAd;
        this.adInfo = adInfo;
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
     * Returns null when there is no request or the request has no config. Otherwise it returns a
     * new settings object holding the config headers.
     */
    @Override
    public AdSettings getStatus() {
        AdRequest2 adInfo = this.adInfo;
        if (adInfo != null) {
            ConfigHolder configHolder = adInfo.getLoader();
            if (configHolder != null) {
                AdSettings settings = new AdSettings();
                settings.extras.putAll(configHolder.getHeaders());
                return settings;
            }
        }
        return null;
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public void showSplash(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");
        // When the ad is not ready, nothing happens and the callback is dropped without being
        // called, so the caller gets no close signal.
        if (this.rewardAd.isReady()) {
            this.closeCallback = closeCallback;
            this.rewardAd.showAd();
        }
    }

    /**
     * Passes the reward flag through, for example true after the video has ended. Clearing the
     * field makes repeated calls do nothing.
     */
    public final void invokeCloseCallback(boolean rewarded) {
        Function1<? super Boolean, Unit> function1 = this.closeCallback;
        if (function1 != null) {
            function1.invoke(rewarded);
        }
        this.closeCallback = null;
    }

    @Override
    public AdContent getRawAd() {
        return this.adContent;
    }


    /**
     * The entry point the listener calls on close. It delegates to invokeCloseCallback.
     */
    public final void dispatchClose(boolean rewarded) {
        invokeCloseCallback(rewarded);
    }
}
