package app.cylalix.tracker;

import android.view.View;

/** OM session of a native ad. */
public final class NativeAdTracker extends BaseAdTracker {
    public NativeAdTracker(View view) { super(view); }

    public void fireImpression(boolean isNativeAd, boolean isNative) { fireImpression(); }
}
