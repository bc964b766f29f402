/*
 * Hosts a rewarded ad on its own screen. onCreate closes the activity unless CoreModule reports it
 * is initialized. It then decodes the AD_CONTENT extra into AdContent with Gson, builds the view
 * chosen by initAdView, and connects the listener that PlatformAdListener.activeListeners holds
 * for the ad's listenerId. The view follows the activity's pause, resume and destroy callbacks.
 * Back dismisses the ad only when the view permits closing, and only after the close is tracked
 * and the listener is dropped from the registry.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.ConfigModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.google.gson.Gson;

import java.util.Map;

import app.ad.params.NullFieldFiller;
import app.ad.params.RequestParams;
import t.n.a.ads.AdListener2;
import t.n.a.ads.VideoAdListener;
import app.ads.core.ad.PlatformAdListener;
import lib.ads.sdk.ui.activity.BaseAdActivity;
import ad.banner.view.BaseAdView2;
import ad.banner.view.RewardAdView;
import ad.banner.view.RewardAdView2;

/**
 * Full-screen host for a rewarded ad. The ad arrives as JSON in the launch intent, and its
 * listener is looked up in PlatformAdListener.activeListeners by listenerId.
 */
public class RewardedLanActivity extends BaseAdActivity {
    public BaseAdView2 adView;
    public AdContent adContent;
    public AdListener2 adListener;

    /**
     * Maps the A/B test option to a view: one id gives RewardAdView2 and a second gives
     * RewardAdView. No option or an unmatched id gives RewardAdView2, so this method never leaves
     * adView null.
     */
    public final void initAdView() {
        ConfigModel.ABTest.ABTestConfig.Option option = (ConfigModel.ABTest.ABTestConfig.Option) DataModule.INSTANCE.getBucketsTest()
                .getABTestResult("66b75904-802d-43fa-8dad-40d17dd99231").getValue();
        if (option != null) {
            if ("baef5f95-40e8-4f6d-99fa-fefa0d6fa83d".equals(option.getId())) {
                adView = new RewardAdView2(this);
                return;
            }
            if ("8d7f8be3-ce0a-4e6c-b15c-bc0cc58209ad".equals(option.getId())) {
                adView = new RewardAdView(this);
                return;
            }
        }
        adView = new RewardAdView2(this);
    }



    /**
     * Tracking parameters for reward events use -1 in the slot that AdInfoView fills with its view
     * id.
     */
    public Map<String, String> getTrackParams(String adType, AdContent adContent) {
        return RequestParams.buildAdEventParams(adType, adContent, -1);
    }

    @Override
    public void onBackPressed() {
        // If the view cannot show its close control yet, the back press is consumed and the
        // activity stays open.
        if (adView != null) {
            if(!adView.canShowClose()) {
                return;
            }
        }
        // With no listener registered for this ad, the close is still tracked as an event without
        // a listener.
        if (adListener != null) {
            adListener.onAdClose();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "reward");
        }
        EventTrack.INSTANCE.trackClose(getTrackParams("reward", adContent));
        // The registry is keyed by listenerId, so removal needs the parsed adContent. It runs
        // after onAdClose has been delivered.
        if (adContent != null) {
            PlatformAdListener.activeListeners.remove(adContent.listenerId);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isAllReady = CoreModule.INSTANCE.isInitialized();
        if (!isAllReady) {
            finish();
            return;
        }

        String unitId = getIntent().getStringExtra("UNIT_ID");
        String content = getIntent().getStringExtra("AD_CONTENT");
        // A parse failure is logged and adContent stays null, which skips the null-field fill and
        // the listener lookup below.
        try {
            adContent = new Gson().fromJson(content, AdContent.class);
        } catch (Exception e) {
            FLog.INSTANCE.error(e, e.getMessage(), FLog.Level.ERROR);
            e.printStackTrace();
        }

        initAdView();

        if (adContent != null) {
            NullFieldFiller.INSTANCE.fillNullFields(adContent);
            adListener = PlatformAdListener.activeListeners.get(adContent.listenerId);
        }

        adView.setAdListener((VideoAdListener) adListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.renderAd(adContent);
        setContentView(adView, params);
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.refreshView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.prepareView();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.markDestroyed();
        }
        super.onDestroy();
    }



}
