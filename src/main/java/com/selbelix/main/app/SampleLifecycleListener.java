package com.selbelix.main.app;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import app.ads.AdActivityTracker;
import app.core.impl.EventFactory;
import app.log.Logger;

/**
 * Observes the application's foreground/background transitions and reports
 * going to the background while an ad is showing.
 */
public final class SampleLifecycleListener implements DefaultLifecycleObserver {

    /**
     * The app is now visible (foreground).
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Logger.log("wdw-ad-statistic", "Returning to foreground…");
        // The tracker's ad-showed flag is set true on every return to the foreground and false on
        // every move to the background.
        AdActivityTracker.instance.setAdShowed(true);
    }

    /**
     * The app is now invisible (background).
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Logger.log("wdw-ad-statistic", "Moving to background…");

        AdActivityTracker activityTracker = AdActivityTracker.instance;
        activityTracker.setAdShowed(false);

        // Only report going to the background when the current top Activity
        // is an ad Activity
        Activity topActivity = null;

        // The weak reference may be missing or already cleared, so topActivity can be null when
        // passed to isAdActivity.
        WeakReference<Activity> current = activityTracker.getTopActivity();
        if (current != null) {
            topActivity = current.get();
        }
        if (activityTracker.isAdActivity(topActivity)) {
            EventFactory.create("back_with_ad").report();
            // The background timestamp is recorded only when an ad Activity was on top.
            activityTracker.setBackgroundTimestamp(System.currentTimeMillis());
            Logger.log("wdw-ad-statistic", "go to background with ad show");
        }
    }
}
