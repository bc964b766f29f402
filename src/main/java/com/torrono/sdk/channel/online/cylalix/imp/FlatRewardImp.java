/*
 * Bridges the reward action interface to one OmidAdTracker for the ad view; the tracker owns the
 * session and the impression-sent flag. A session starts from a WebView or as a video session with
 * a MediaTracker callback. Impressions and clicks are then reported through it, and endSession
 * closes it. The play flag the interface exposes is stored as the tracker's impression-sent flag.
 */
package com.torrono.sdk.channel.online.cylalix.imp;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.torrono.sdk.channel.channel.cylalix.action.FlatRewardAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.cylalix.tracker.OmidAdTracker;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import t.n.a.m.cylalix.media.MediaTracker;

public final class FlatRewardImp implements FlatRewardAction {
    private final OmidAdTracker rewardAction;

    public FlatRewardImp(View view) {
        this.rewardAction = new OmidAdTracker(view);
    }

    @Override
    public void createHtmlSession(WebView webView) {
        this.rewardAction.startHtmlSession(webView);
    }

    @Override
    public void doAdEventLoad() {
        this.rewardAction.reportImpression();
    }

    @Override
    public void createOmVideoEvent(AdSessionRequest request, Function1<? super MediaTracker, Unit> callback) {
        this.rewardAction.startVideoSession(request, callback);
    }

    @Override
    public boolean isPlay() {
        return this.rewardAction.isImpressionSent();
    }

    @Override
    public void setPlay(boolean play) {
        this.rewardAction.setImpressionSent(play);
    }

    @Override
    public void clickAction() {
        this.rewardAction.reportClick();
    }

    @Override
    public void destroyAction() {
        this.rewardAction.endSession();
    }

    @Override
    public String getInjectScriptHtml(Context context, String scriptHtml) {
        // Script injection uses the tracker's injectCylaLixScript, and its HTML string is returned
        // to the caller as is.
        return this.rewardAction.injectCylaLixScript(context, scriptHtml);
    }
}
