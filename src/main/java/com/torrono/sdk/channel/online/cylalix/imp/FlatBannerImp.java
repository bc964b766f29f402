/*
 * Adapts the banner action interface onto one BannerAdTracker built for the ad view, so each
 * interface call becomes a single forwarding call and the tracker holds all session and impression
 * state. Callers start a session with createOmNativeEvent or attach a WebView with
 * createHtmlSession, fire the load impression, and finish with destroyAction.
 */
package com.torrono.sdk.channel.online.cylalix.imp;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.torrono.sdk.channel.channel.cylalix.action.FlatBannerAction;

import app.cylalix.tracker.BannerAdTracker;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;

public final class FlatBannerImp implements FlatBannerAction {
    /**
     * One tracker per adapter, created in the constructor and never replaced, so every call acts
     * on the same session.
     */
    private final BannerAdTracker bannerAction;

    public FlatBannerImp(View view) {
        this.bannerAction = new BannerAdTracker(view);
    }

    @Override
    public void destroyAction() {
        this.bannerAction.stopSession();
    }

    @Override
    public void createOmNativeEvent(AdSessionRequest request, boolean isNative) {
        this.bannerAction.startSession(request, isNative);
    }

    @Override
    public void createHtmlSession(WebView webView) {
        this.bannerAction.attachWebView(webView);
    }

    @Override
    public void doAdEventLoad(boolean isNative) {
        this.bannerAction.fireImpression(isNative);
    }

    @Override
    public boolean isAttachWindow() {
        // The attach-window flag is stored as the tracker's impression-recorded flag, and
        // setAttachWindow writes that same flag.
        return this.bannerAction.isImpressionRecorded();
    }

    @Override
    public void setAttachWindow(boolean attached) {
        this.bannerAction.setImpressionRecorded(attached);
    }

    @Override
    public void resetAdEvent() {
        this.bannerAction.reset();
    }

    @Override
    public String getInjectScriptHtml(Context context, String scriptHtml) {
        return this.bannerAction.injectScript(context, scriptHtml);
    }
}
