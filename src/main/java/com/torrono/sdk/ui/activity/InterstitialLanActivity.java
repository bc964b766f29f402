/*
 * Shows one interstitial ad full screen with the same flow as the other interstitial activity. The
 * ad comes from the AD_CONTENT JSON extra, the view class comes from the same A/B test, and the
 * listener is fetched from the loader's shared map by listener id. Unlike that activity, it gives
 * the ad view no fixed view id and keeps no unit id. Back closes only when the view allows it,
 * then notifies and releases the listener.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;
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
import app.ad.AdLoader2;
import app.ad.InterstitialAdLoader;
import lib.ads.sdk.web.base.BaseActivity;
import ad.banner.view.BaseAdView2;
import ad.banner.view.InterstitialAdView;
import ad.banner.view.InterstitialView;

public class InterstitialLanActivity extends BaseActivity {

    public AdContent adContent;
    public BaseAdView2 adView;
    public AdListener2 adListener;

    /**
     * One option id selects InterstitialView; every other case, including no result at all, gets
     * InterstitialAdView.
     */
    public final void initAdView() {
        ConfigModel.ABTest.ABTestConfig.Option option = DataModule.INSTANCE.getBucketsTest()
                .getABTestResult("66b75904-802d-43fa-8dad-40d17dd99231").getValue();
        if (option != null && "baef5f95-40e8-4f6d-99fa-fefa0d6fa83d".equals(option.getId())) {
            this.adView = new InterstitialAdView(this);
        } else if (option != null && "8d7f8be3-ce0a-4e6c-b15c-bc0cc58209ad".equals(option.getId())) {
            this.adView = new InterstitialView(this);
        } else {
            this.adView = new InterstitialAdView(this);
        }
    }

    public Map<String, String> buildTrackParams(String str, AdContent adContent) {
        return RequestParams.buildAdEventParams(str, adContent, -1);
    }

    @Override
    public void onBackPressed() {
        BaseAdView2 baseAdView2 = this.adView;
        // Back is ignored while a view exists that doesn't yet allow closing.
        if (baseAdView2 == null || baseAdView2.canShowClose()) {
            if (this.adListener != null) {
                this.adListener.onAdClose();
            } else {
                EventTrack.INSTANCE.trackWithoutListener("onAdClose", "interstitial");
            }
            // After this, a second back press reports a close without a listener instead of
            // calling onAdClose again.
            this.adListener = null;
            EventTrack.INSTANCE.trackClose(buildTrackParams("interstitial", this.adContent));
            if (this.adContent != null) {
                // Removal lets the loader's static map let go of this ad's listener.
                InterstitialAdLoader.listenerMap.remove(this.adContent.listenerId);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!CoreModule.INSTANCE.isInitialized()) {
            finish();
            return;
        }
        getIntent().getStringExtra("UNIT_ID");
        String stringExtra2 = getIntent().getStringExtra("AD_CONTENT");
        try {
            // Gson returns null for a missing extra and throws on malformed JSON; both leave
            // adContent null, so the view renders null with no listener.
            this.adContent = new Gson().fromJson(stringExtra2, AdContent.class);
        } catch (Exception e) {
            FLog.INSTANCE.error(e, e.getMessage(), FLog.Level.ERROR);
            e.printStackTrace();
        }
        initAdView();
        this.adView.setAdsCacheType(getIntent().getIntExtra(InterstitialAdLoader.adsCacheTypeKey, AdLoader2.MODE_DEFAULT));
        if (this.adContent != null) {
            NullFieldFiller.INSTANCE.fillNullFields(this.adContent);
            this.adListener = InterstitialAdLoader.listenerMap.get(this.adContent.listenerId);
        }
        this.adView.setAdListener(this.adListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.adView.renderAd(this.adContent);
        setContentView(this.adView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.markDestroyed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is prepared again on every resume and refreshed on every stop.
        if (this.adView != null) {
            this.adView.prepareView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.adView != null) {
            this.adView.refreshView();
        }
    }
}
