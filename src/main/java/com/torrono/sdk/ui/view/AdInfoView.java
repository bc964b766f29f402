/*
 * Shows the ad-info badge and, once bound to an ad, opens the privacy policy on click. The
 * constructor reads the compact and showPrivacy attributes to pick one of three layouts. bindAd
 * installs a click listener that first tracks the click with this view's id and then opens
 * privacyPolicyUrl.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.Map;

import app.ads.sdk.LayoutIds;
import lib.ads.sdk.Styleables;
import app.ad.click.AppsLauncher;
import app.ad.params.RequestParams;

public class AdInfoView extends FrameLayout {

    public String privacyPolicyUrl;

    public AdInfoView(Context context) {
        this(context, null);
    }

    public AdInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 添加view
     */
    public final void init(Context context, AttributeSet attrs) {

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.AdInfoView);
        final boolean compact = a.getBoolean(Styleables.AdInfoView_compact, false);
        final boolean showPrivacyPolicy = a.getBoolean(Styleables.AdInfoView_showPrivacy, false);
        a.recycle();
        // showPrivacy only matters in compact mode; the full layout is used whenever compact is
        // false.
        if (compact) {
            if (showPrivacyPolicy) {
                LayoutInflater.from(context).inflate(LayoutIds.AD_INFO_VIEW_COMPACT_PRIVACY, this);
            } else {
                LayoutInflater.from(context).inflate(LayoutIds.AD_INFO_VIEW_COMPACT, this);
            }
        } else {
            LayoutInflater.from(context).inflate(LayoutIds.AD_INFO_VIEW, this);
        }
        // The URL is set after inflation, so every constructor path gets the same one. Callers may
        // overwrite the public field before a click.
        privacyPolicyUrl = "https://www.sdk-vendor.example/en/privacy-policy";
    }

    /**
     * 点击时上报并打开隐私政策
     */
    public void bindAd(AdContent adContent, String adType) {
        // The ad and ad type are captured per call, and binding again replaces the previous
        // listener.
        setOnClickListener(v -> handleClick(adContent, adType, v));
    }

    private void handleClick(AdContent adContent, String adType, View v) {
        trackClick(adContent, adType);
        AppsLauncher.INSTANCE.openUrl(getContext(), privacyPolicyUrl);
    }

    public final void trackClick(AdContent adContent, String adType) {
        Map<String, String> trackTable = getTrackParams(adType, adContent);
        EventTrack.INSTANCE.trackAdClickCorLab(trackTable);
    }

    public Map<String, String> getTrackParams(String adType, AdContent adContent) {
        // getId() returns the id assigned to this view, or View.NO_ID if none was set.
        return RequestParams.buildAdEventParams(adType, adContent, getId());
    }
}
