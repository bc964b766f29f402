package app.cylalix.tracker;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.flatads.adsession.AdEvents;
import com.iab.omid.library.flatads.adsession.media.MediaEvents;
import com.torrono.sdk.core.base.log.FLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import t.n.a.m.cylalix.media.MediaTracker;
import t.n.a.m.cylalix.session.AdSessionHolder;

/** One OM session for one ad view: opened once, records its impression once, closed on destroy. */
public abstract class BaseAdTracker extends AdSessionHolder {
    public final View adView;
    public boolean impressionRecorded;
    public boolean mediaReady;
    public int clicks;

    protected BaseAdTracker(View adView) {
        this.adView = adView;
    }

    private void log(String what) {
        FLog.INSTANCE.cylaLix(getClass().getSimpleName() + " : " + what);
    }

    public void startSession(AdSessionRequest request) {
        if (isStarted()) return;
        setAdEvents(new AdEvents());
        setStarted(true);
        log("session " + (request == null ? "" : request.getVendorKey()));
    }

    public void startVideoSession(AdSessionRequest request, Function1<? super MediaTracker, Unit> callback) {
        startSession(request);
        if (getMediaEvents() == null) setMediaEvents(new MediaEvents());
        if (callback != null) callback.invoke(new MediaEventsWrapper(getMediaEvents()));
    }

    public void attachWebView(WebView webView, boolean isNative) {
        startSession(null);
        log("web session native=" + isNative);
    }

    /** The OM service script is not served here, so the page goes out as it came. */
    public String injectScript(Context context, String html) {
        return html;
    }

    public void fireImpression() {
        if (!isStarted() || impressionRecorded) return;
        impressionRecorded = true;
        log("impression");
    }

    public void trackClick() {
        clicks++;
        log("click");
    }

    public void stopSession() {
        setStarted(false);
        log("finish");
    }

    public boolean isImpressionRecorded() { return impressionRecorded; }
    public void setImpressionRecorded(boolean recorded) { impressionRecorded = recorded; }
}
