/*
 * Wraps one loaded RewardedAd and turns its show lifecycle into a single close callback that
 * carries whether the user earned the reward. showSplash stores the callback and calls showAd,
 * which shows the ad with a reward listener. That listener sets userEarnedReward and reports how
 * long the reward took. RewardShowCallback later calls notifyDismissed or notifyShowFailed, which
 * go through invokeCloseCallback so the stored callback fires at most once per showSplash.
 */
package app.admob.reward;

import android.app.Activity;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.UUID;

import app.core.impl.EventFactory;
import app.ad.mediator.request.AdLogger;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.SplashAd;

public final class AdmobRewardAd implements SplashAd {

    public final RewardedAd rewardedAd;
    public final AdLoadListener listener;
    public final String uniqueId;

    /**
     * May be null; getStatus then returns null.
     */
    public ConfigHolder callback;
    /**
     * Set by the reward listener and read when the ad is dismissed.
     */
    public boolean userEarnedReward;
    /**
     * Held only between showSplash and the first invokeCloseCallback.
     */
    public Function1<? super Boolean, Unit> closeCallback;

    public AdmobRewardAd(RewardedAd rewardAd, AdLoadListener listener, ConfigHolder loader) {

        // The ad and the listener must be non-null or construction throws; the ConfigHolder may be
        // null.
        Intrinsics.checkNotNullParameter(rewardAd, "rewardAd");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rewardedAd = rewardAd;
        this.listener = listener;
        this.callback = loader;

        String value = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(value, "randomUUID().toString()");
        this.uniqueId = value;
    }

    @Override
    public AdSettings getStatus() {
        if (callback != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(callback.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public String getDescription2() {

        // Same ordered substring mapping as the open-ad wrapper: the lowercased adapter class name
        // is tested against five network names, the first hit wins, and otherwise the result is
        // "admob".
        ResponseInfo info = rewardedAd.getResponseInfo();
        String className = info.getMediationAdapterClassName();
        if (className != null) {
            Locale ROOT = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
            String nameLower = className.toLowerCase(ROOT);
            Intrinsics.checkNotNullExpressionValue(nameLower, "(this as java.lang.String).toLowerCase(locale)");
            if (StringsKt.contains(nameLower, "facebook", false)) {
                return "facebook";
            }
            if (StringsKt.contains(nameLower, "applovin", false)) {
                return "applovin";
            }
            if (StringsKt.contains(nameLower, "pangle", false)) {
                return "pangle";
            }
            if (StringsKt.contains(nameLower, "inmobi", false)) {
                return "inmobi";
            }
            if (StringsKt.contains(nameLower, "mintegral", false)) {
                return "mintegral";
            }
        }
        return getTitle2();
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }


    @Override
    public void showSplash(Activity activity, Function1<? super Boolean, Unit> closeCallback) {

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");

        // Stored before showing so that dismissal or show failure, reported through
        // RewardShowCallback, can reach it.
        this.closeCallback = closeCallback;

        showAd(activity);
    }

    @Override
    public Object getRawAd() {
        return rewardedAd;
    }


    public final void showAd(Activity activity) {
        // Taken when show is called; the reward listener subtracts it, so a reward 30000 ms later
        // reports cost "30000".
        final long start = System.currentTimeMillis();
        rewardedAd.show(activity, (RewardItem it) -> onUserEarnedReward(this, start, it));
    }

    /**
     * invoke()执行后，close后不允许再回调回来
     */
    public final void invokeCloseCallback(boolean reward) {

        // Clearing afterwards makes any later call a no-op for the callback. For example, a show
        // failure followed by a dismissal invokes it only once, with false.
        if (closeCallback != null) {
            closeCallback.invoke(reward);
        }
        closeCallback = null;

    }

    /**
     * The close callback runs first, then the listener. The listener call is not guarded and runs
     * on every dismissal: with the reward earned, this gives callback(true), then onAdReady(this,
     * true).
     */
    public final void notifyDismissed() {

        //这里回调已经被关闭, 如果用户获取奖励了, 那么就回调获取奖励
        invokeCloseCallback(userEarnedReward);
        //通知一下, 已经走了onAdDismissedFullScreenContent
        listener.onAdReady(this, userEarnedReward);
    }

    /**
     * A failed show never grants the reward and does not notify the listener.
     */
    public final void notifyShowFailed() {
        //通知广告失败, 不获取奖励
        invokeCloseCallback(false);
    }

    /**
     * Static so the show lambda can pass in this wrapper and the start time. Besides setting the
     * flag, it reports the elapsed milliseconds with the ad unit id as "plat".
     */
    public static final void onUserEarnedReward(AdmobRewardAd this$0, long start, RewardItem it) {


        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");

        AdLogger.logLong("AdmobRewardAd", "onUserEarnedReward: ");


        this$0.userEarnedReward = true;

        //时长
        EventFactory.create("ad_reward_time")
                .put("cost", String.valueOf(System.currentTimeMillis() - start))
                .put("plat", this$0.rewardedAd.getAdUnitId())
                .report();
    }


    @Override
    public String getTitle2() {
        return "admob";
    }

    @Override
    public String getIconUrl() {
        return "com.google.android.gms.ads";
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

}
