/*
 * Wraps one NativeAdTracker for the native ad view and passes each native action straight to it. A
 * session starts as a native or a video session, and the impression is fired with both flags
 * passed through. The attach-window flag maps onto the tracker's impression-recorded flag, and
 * destroyAction stops the session.
 */
package com.torrono.sdk.channel.online.cylalix.imp;

import android.view.View;

import com.torrono.sdk.channel.channel.cylalix.action.FlatNativeAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.cylalix.tracker.NativeAdTracker;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import t.n.a.m.cylalix.media.MediaTracker;

public final class FlatNativeImp implements FlatNativeAction {
    private final NativeAdTracker nativeAction;

    public FlatNativeImp(View view) {
        this.nativeAction = new NativeAdTracker(view);
    }

    @Override
    public void createOmNativeEvent(AdSessionRequest request) {
        this.nativeAction.startSession(request);
    }

    @Override
    public void doAdEventLoad(boolean isNativeAd, boolean isNative) {
        // Both booleans pass through by position, so their order must match fireImpression's
        // parameters.
        this.nativeAction.fireImpression(isNativeAd, isNative);
    }

    @Override
    public void createOmVideoEvent(AdSessionRequest request, Function1<? super MediaTracker, Unit> callback) {
        this.nativeAction.startVideoSession(request, callback);
    }

    @Override
    public boolean isAttachWindow() {
        return this.nativeAction.isImpressionRecorded();
    }

    @Override
    public void setAttachWindow(boolean attached) {
        // Writes the flag that isAttachWindow reads, through the tracker's impression-recorded
        // field.
        this.nativeAction.setImpressionRecorded(attached);
    }

    @Override
    public void clickAction() {
        this.nativeAction.trackClick();
    }

    @Override
    public void destroyAction() {
        this.nativeAction.stopSession();
    }
}
