package app.cylalix.tracker;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** OM session of a reward ad. */
public final class OmidAdTracker extends BaseAdTracker {
    public OmidAdTracker(View view) { super(view); }

    public void startHtmlSession(WebView webView) { attachWebView(webView, false); }
    public void reportImpression() { fireImpression(); }
    public boolean isImpressionSent() { return impressionRecorded; }
    public void setImpressionSent(boolean sent) { impressionRecorded = sent; }
    public void reportClick() { trackClick(); }
    public void endSession() { stopSession(); }
    public String injectCylaLixScript(Context context, String html) { return injectScript(context, html); }
}
