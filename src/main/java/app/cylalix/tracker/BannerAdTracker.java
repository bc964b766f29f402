package app.cylalix.tracker;

import android.view.View;
import android.webkit.WebView;

import lib.ads.sdk.omsdk.model.session.AdSessionRequest;

/** OM session of a banner, opened again for each loaded ad. */
public final class BannerAdTracker extends BaseAdTracker {
    public BannerAdTracker(View view) { super(view); }

    public void startSession(AdSessionRequest request, boolean isNative) { startSession(request); }
    public void attachWebView(WebView webView) { attachWebView(webView, false); }
    public void fireImpression(boolean isNative) { fireImpression(); }

    /** A new ad in the same banner gets its own impression. */
    public void reset() {
        impressionRecorded = false;
    }
}
