/*
 * Ad-load callback that adds a native ad with the native placement to an Azan float window once an
 * ad loads. The window is held only through a weak reference, so the listener does not keep it
 * alive.
 */
package app.alarm2;

import ads.placement.AdPlacements;

import app.ads.AdPreloader;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class WeakAdListener implements AdPreloader.LoadCallback {

    public WeakReference<AzanFloatWindow> activityRef;

    public WeakAdListener(AzanFloatWindow window) {
        Intrinsics.checkNotNullParameter(window, "a");
        activityRef = new WeakReference<>(window);
    }

    @Override
    public void onAdLoaded() {
        AzanFloatWindow activity = activityRef.get();
        // Does nothing if the window has been collected or its isLockedOf check returns true. Load
        // errors are ignored as well.
        if (activity == null) {
            return;
        }
        AzanFloatWindow obj = activity;
        if (AzanFloatWindow.isLockedOf(obj)) {
            return;
        }
        AzanFloatWindow obj2 = activity;
        AzanFloatWindow.addNativeAdOf(obj2, AdPlacements.instance.getNativePlacement());
    }

    @Override
    public void onLoadError(String placeId) {
        Intrinsics.checkNotNullParameter(placeId, "placeId");
    }
}
