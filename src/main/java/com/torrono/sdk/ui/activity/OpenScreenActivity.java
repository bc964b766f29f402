/*
 * Shows a splash ad in OpenScreenView, built from the AD_CONTENT JSON extra and tied to the
 * listener SplashController stored under the ad's unit id. The view receives finish as its
 * callback, so it decides when the activity closes. onDestroy then sends onAdClose and drops the
 * listener from the shared map. Ads without splash info also clear the unit's entry in the general
 * ad cache.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.OpenScreenView;
import com.google.gson.Gson;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.cache.ad.AdCacheManager2;
import app.ad.params.NullFieldFiller;
import t.n.a.ads.SerializableRewardListener;
import app.ads.core.ad.SplashController;
import ad.support.Logger;
import lib.ads.sdk.web.base.BaseActivity;

public class OpenScreenActivity extends BaseActivity {

    public AdContent adContent;
    public SerializableRewardListener adListener;
    public OpenScreenView splashView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!CoreModule.INSTANCE.isInitialized()) {
            finish();
            return;
        }
        // The layout must be set first, or the view lookup below finds nothing.
        setContentView(LayoutIds.activityOpenScreen);
        System.currentTimeMillis();
        this.splashView = (OpenScreenView) findViewById(ViewIds.openScreenView);
        String stringExtra = getIntent().getStringExtra("AD_CONTENT");
        try {
            this.adContent = new Gson().fromJson(stringExtra, AdContent.class);
        } catch (Exception e) {
            FLog.INSTANCE.error(e, e.getMessage(), FLog.Level.ERROR);
            e.printStackTrace();
        }
        if (this.adContent != null) {
            // The listener is looked up before fillNullFields runs, using unitid exactly as it
            // came from the JSON.
            this.adListener = SplashController.splashListeners.get(this.adContent.unitid);
            NullFieldFiller.INSTANCE.fillNullFields(this.adContent);
        }
        AdContent adContent = this.adContent;
        if (adContent != null && adContent.splashInfo == null) {
            Logger.d("SPLASH_TEST", "clean ordinary ad cache!");
            AdCacheManager2.getInstance().remove(this.adContent.unitid);
        }
        this.splashView.setListeners(this::finish, this.adListener);
        this.splashView.renderAd(this.adContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.splashView != null) {
            this.splashView.markDestroyed();
        }
        // Close is reported on destroy rather than on back, so every way out, including the view's
        // own finish call, notifies the listener.
        if (this.adListener != null) {
            this.adListener.onAdClose();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "splash");
        }
        if (this.adContent != null) {
            // Removal ends the static map's hold on this listener once the splash is gone.
            SplashController.splashListeners.remove(this.adContent.unitid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.splashView != null) {
            this.splashView.prepareView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.splashView != null) {
            this.splashView.refreshView();
        }
    }
}
