/*
 * Tracks the app's activities through the activity lifecycle callbacks and reports ad-related
 * events. The callbacks keep weak references to the most recently created activity and to the most
 * recently created ad activity. They also reset the adShowing and adPending flags, which other
 * code sets through the setters. Resuming the main activity while a background timestamp is
 * recorded reports a return-to-foreground event. Stopping an ad activity while an ad is showing
 * schedules a delayed click report. All state is static, so every instance and the static helper
 * read and write the same values.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.sdk.AppLovinWebViewActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.google.android.gms.ads.AdActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import ad.analytics.AdEventTracker;
import app.core.api.EventBuilder;
import app.core.impl.EventFactory;
import app.common.log.Logger;

/**
 * Keeps track of the top activity and of full-screen ad activities through the
 * activity lifecycle callbacks, and reports ad-related events.
 */
public final class AdActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final AdActivityTracker instance = new AdActivityTracker();

    /**
     * Holds the most recently created activity, not the most recently resumed one; the weak
     * reference lets a destroyed activity be garbage collected.
     */
    public static WeakReference<Activity> topActivity;
    public static WeakReference<Activity> adActivity;
    public static long backgroundTimestamp;
    public static boolean adShowing;
    public static boolean adPending;
    public static boolean adShowed;
    /**
     * Stays "none" until setAdSource is called, and is the source passed to the click report in
     * showDeferredAd.
     */
    public static String adSource = "none";
    /**
     * Matching is by exact class name, so a subclass of any of these activities is not treated as
     * an ad activity.
     */
    public static final List<String> adActivityClassNames = Arrays.asList(
            AdActivity.class.getName(),
            AudienceNetworkActivity.class.getName(),
            TTFullScreenVideoActivity.class.getName(),
            TTFullScreenExpressVideoActivity.class.getName(),
            AppLovinFullscreenActivity.class.getName(),
            AppLovinWebViewActivity.class.getName(),
            InterstitialAdActivity.class.getName()
    );

    public final WeakReference<Activity> getTopActivity() { return topActivity; }
    public final String getAdSource() { return adSource; }
    public final boolean isAdShowing() { return adShowing;  }
    public final boolean isAdPending() { return adPending;  }
    public final void setAdPending(boolean isPending) { adPending = isPending; }
    public final void setAdShowed(boolean showed) { adShowed = showed; }
    public final boolean isAdShowed() { return adShowed; }
    public final void setBackgroundTimestamp(long timestamp) { backgroundTimestamp = timestamp; }

    /**
     * Runs 1000 ms after an ad activity stops and reports a click only when adPending is false at
     * that moment; because onActivityStarted clears adPending, any activity start during the delay
     * leads to a report.
     */
    public static void showDeferredAd() {
        if (!instance.isAdPending()) {
            AdEventTracker.INSTANCE.trackAdmobClick(instance.getAdSource());
        }
    }

    public final boolean isAdActivity(Activity activity) {
        if (activity != null && adActivityClassNames.contains(activity.getClass().getName())) return true;
        return false;
    }

    public final boolean hasAdActivity() {
        return adActivity != null && adActivity.get() != null;
    }

    /**
     * Finishes the activity only if it is still alive, then clears the reference in either case,
     * so hasAdActivity returns false afterwards.
     */
    public final void finishAdActivity() {
        if (adActivity != null) {
            Activity activity = adActivity.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
        if (adActivity != null) adActivity.clear();
    }

    public final boolean isAlarmCardShowing() {
        if (topActivity == null) return false;
        Activity _activity = topActivity.get();
        return _activity != null && "com.selbelix.alarm_card.AlarmCardActivity".equals(_activity.getClass().getName());
    }

    public final void reportReturnToForeground(Activity activity) {
        // A timestamp of 0 or less means none was recorded; zeroing it at the end gives one report
        // per recorded timestamp.
        if (backgroundTimestamp <= 0) return;
        if (!"com.selbelix.main.MainActivity".equals(activity.getClass().getName())) return;
        // Integer division truncates to whole seconds, for example 2500 ms gives 2.
        final long time = (System.currentTimeMillis() - backgroundTimestamp) / 1000;
        final EventBuilder foregrounEventBuilder = EventFactory.create("fore_with_ad")
                .put("time", String.valueOf(time));
        // A null intent action is reported as an empty string.
        String from = activity.getIntent().getAction();
        foregrounEventBuilder.put("from", from == null ? "" : from).report();
        Logger.log("wdw-ad-statistic", "back 2 foreground with ad showed");
        backgroundTimestamp = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Clearing the old reference before replacing it also empties any WeakReference that
        // getTopActivity handed out earlier.
        if (topActivity != null) topActivity.clear();
        topActivity = new WeakReference<>(activity);
        if (isAdActivity(activity)) {
            if (adActivity != null) adActivity.clear();
            adActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears a reference only when it points at the destroyed activity, so destroying any
        // other activity leaves both references intact.
        if (Objects.equals(topActivity == null ? null : topActivity.get(), activity)) {
            if (topActivity != null) topActivity.clear();
        }
        if (Objects.equals(adActivity == null ? null : adActivity.get(), activity)) {
            if (adActivity != null) adActivity.clear();
        }
        // Destroying any activity, ad or not, resets adShowing.
        adShowing = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log("wdw", "activity paused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        reportReturnToForeground(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any activity start clears adPending.
        adPending = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only an instance of this one ad activity class triggers the deferred report, not every
        // class in adActivityClassNames.
        if (adShowing && activity instanceof AdActivity) {
            AdManager.Companion.getInstance().getMainHandler().postDelayed(AdActivityTracker::showDeferredAd, 1000);
        }
    }

    public final void setAdSource(String source) { adSource = source; }

    public final void setAdShowing(boolean isShowing) { adShowing = isShowing; }

}
