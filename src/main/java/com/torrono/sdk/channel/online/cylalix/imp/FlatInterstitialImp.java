/*
 * Forwards every interstitial action to one VideoAdTracker bound to the ad view, which keeps the
 * session, media-ready and impression state. A session begins as a native session, as a video
 * session whose MediaTracker arrives through the callback, or by attaching a WebView. Impressions,
 * clicks and the two flags then go to that tracker, and destroyAction stops the session.
 */
package com.torrono.sdk.channel.online.cylalix.imp;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.torrono.sdk.channel.channel.cylalix.action.FlatInterstitialAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.cylalix.tracker.VideoAdTracker;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import t.n.a.m.cylalix.media.MediaTracker;

public final class FlatInterstitialImp implements FlatInterstitialAction {
    private final VideoAdTracker interstitialAction;

    public FlatInterstitialImp(View view) {
        this.interstitialAction = new VideoAdTracker(view);
    }

    @Override
    public void createOmNativeEvent(AdSessionRequest request) {
        this.interstitialAction.startSession(request);
    }

    @Override
    public void loadAndImp() {
        // Goes to fireImpressionIfNeeded, a different tracker method from the fireImpression that
        // doAdEventLoad uses.
        this.interstitialAction.fireImpressionIfNeeded();
    }

    @Override
    public void doAdEventLoad() {
        this.interstitialAction.fireImpression();
    }

    @Override
    public void createOmVideoEvent(AdSessionRequest request, Function1<? super MediaTracker, Unit> callback) {
        // The callback is handed to the tracker unchanged; the tracker decides when it receives
        // the MediaTracker.
        this.interstitialAction.startVideoSession(request, callback);
    }

    @Override
    public void createHtmlSession(WebView webView, boolean isNative) {
        this.interstitialAction.attachWebView(webView, isNative);
    }

    @Override
    public String getInjectScriptHtml(Context context, String scriptHtml) {
        return this.interstitialAction.injectScript(context, scriptHtml);
    }

    @Override
    public void setResourceLoad(boolean loaded) {
        // The resource-load flag is the tracker's media-ready flag, which isResourceLoad reads
        // back.
        this.interstitialAction.setMediaReady(loaded);
    }

    @Override
    public boolean isResourceLoad() {
        return this.interstitialAction.isMediaReady();
    }

    @Override
    public void setPlayer(boolean player) {
        // The player flag is stored as the tracker's impression-recorded flag, and isPlayer reads
        // the same flag.
        this.interstitialAction.setImpressionRecorded(player);
    }

    @Override
    public boolean isPlayer() {
        return this.interstitialAction.isImpressionRecorded();
    }

    @Override
    public void clickAction() {
        this.interstitialAction.trackClick();
    }

    @Override
    public void destroyAction() {
        this.interstitialAction.stopSession();
    }
}
