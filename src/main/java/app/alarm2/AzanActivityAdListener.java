/*
 * Ad-load callback that asks an Azan alarm activity to refresh its banners with the native
 * placement once an ad has loaded. The activity is held only through a weak reference, so the
 * listener does not keep it in memory.
 */
package app.alarm2;

import ads.placement.AdPlacements;

import app.ads.AdPreloader;

import com.selbelix.alarm_card.AzanAlarmActivity;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class AzanActivityAdListener implements AdPreloader.LoadCallback {

    public WeakReference<AzanAlarmActivity> activityRef;

    public AzanActivityAdListener(AzanAlarmActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAdLoaded() {
        AzanAlarmActivity activity = activityRef.get();
        // Nothing happens if the activity has been collected or if its isPremium check returns
        // true.
        if (activity == null) {
            return;
        }
        AzanAlarmActivity obj = activity;
        if (AzanAlarmActivity.isPremium(obj)) {
            return;
        }
        AzanAlarmActivity.refreshBanners(obj, AdPlacements.instance.getNativePlacement());
    }

    @Override
    public void onLoadError(String placeId) {
        // Load errors are ignored apart from the null check on placeId.
        Intrinsics.checkNotNullParameter(placeId, "placeId");
    }
}
