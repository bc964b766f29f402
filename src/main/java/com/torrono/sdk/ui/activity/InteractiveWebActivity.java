/*
 * Shows an interactive ad in a WebView taken from a shared pool by the ad's request id, and keeps
 * a close button, a download badge and event tracking around it. onCreate wires everything and
 * requests exit ads in advance. Back presses first walk the WebView's history, then open an exit
 * dialog whose chosen ad loads into the same WebView. A pool listener added in onCreate and
 * removed in onDestroy keeps the badge in step with the download records.
 */
package com.torrono.sdk.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.ManagerFloatLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.cache.ad.WebViewPool;
import app.ad.params.NullFieldFiller;
import app.ad.params.RequestParams;
import app.ads.sdk.net.db.DownloadDao;
import app.ads.sdk.net.model.DownloadInfo;
import app.download.listener.TaskAddListener;
import app.ad.AdRequest2;
import lib.ads.sdk.web.base.BaseActivity;
import ads.dialog.InteractiveAdDialog;
import ad.banner.view.InteractiveWebView;

public class InteractiveWebActivity extends BaseActivity {
    /**
     * The ad from the intent. Ads picked in the exit dialog don't replace it, so tracking and exit
     * requests keep using this first ad.
     */
    public AdContent adContent;
    /**
     * Exit-dialog candidates, replaced as a whole by each request's result.
     */
    public List<AdContent> adContents;
    public ImageView closeButton;
    public boolean isReport;
    public ManagerFloatLayout mfLayout;
    /**
     * Creative ids of every ad shown here, in display order, one entry for each entry in
     * transformWebsiteIds.
     */
    public List<String> transformCampaignIds;
    public List<String> transformWebsiteIds;
    /**
     * The WebView's view id as decimal text; buildTrackParams parses it back to an int.
     */
    public String webViewId;
    public InteractiveWebView webViewInter;
    public FrameLayout webViewLayout;

    /**
     * Records the chosen ad's ids before loading its link, so the next exit request includes it.
     */
    private void loadAd(AdContent adContent) {
        this.transformWebsiteIds.add(adContent.websiteId);
        this.transformCampaignIds.add(adContent.creativeId);
        this.webViewInter.loadUrl(adContent.getLink());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final String isPreload;
        if (!CoreModule.INSTANCE.isInitialized()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing "data" extra leaves adContent null, no WebView is fetched, and the
            // activity closes below.
            this.adContent = (AdContent) intent.getExtras().getSerializable("data");
            this.isReport = intent.getBooleanExtra("is_report", false);
            isPreload = intent.getStringExtra("sdkpreload");
        } else {
            isPreload = "";
        }
        AdContent adContent = this.adContent;
        if (adContent != null) {
            NullFieldFiller.INSTANCE.fillNullFields(adContent);
            this.adContent = adContent;
            this.webViewInter = WebViewPool.getInstance().getWebView(this.adContent.reqId);
        }
        // Without an ad, or without a pooled WebView for its request id, there is nothing to show.
        if (this.webViewInter == null) {
            finish();
            return;
        }
        // The page's interactiveAdsRequest function is called only when the sdkpreload extra is
        // exactly "1"; any other value, or none, is only logged.
        if (TextUtils.isEmpty(isPreload) || !isPreload.equals("1")) {
            FLog.INSTANCE.js("isPreload 的值为 " + isPreload + " ，不支持触发interactiveAdsRequest方法");
        } else {
            FLog.INSTANCE.jsBridgeBySDK("interactiveAdsRequest方法");
            // evaluateJavascript exists from API 19; older releases run the same call through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.webViewInter.evaluateJavascript("javascript:interactiveAdsRequest()", value -> {
                });
            } else {
                this.webViewInter.loadUrl("javascript:interactiveAdsRequest()");
            }
        }
        // Both id lists start with the intent's ad, so they are never empty when joined.
        this.transformWebsiteIds = new ArrayList();
        this.transformCampaignIds = new ArrayList();
        this.transformWebsiteIds.add(this.adContent.websiteId);
        this.transformCampaignIds.add(this.adContent.creativeId);
        this.adContents = new ArrayList();
        requestExitAds();
        setContentView(LayoutIds.activityInteractiveWeb);
        ImageView imageView = (ImageView) findViewById(ViewIds.closeButton);
        this.closeButton = imageView;
        imageView.setOnClickListener(view -> onCloseClicked(view));
        this.webViewLayout = (FrameLayout) findViewById(ViewIds.webViewContainer);
        WebViewPool.getInstance().addListener(this.updateListener);
        if (this.webViewInter != null) {
            // A View can have only one parent and addView throws otherwise, so the pooled WebView
            // is detached from its old container first.
            if (this.webViewInter.getParent() != null) {
                FLog.INSTANCE.webView("互动移除webView");
                ((ViewGroup) this.webViewInter.getParent()).removeView(this.webViewInter);
            }
            FLog.INSTANCE.webView("互动添加webView");
            this.webViewLayout.addView(this.webViewInter);
        }
        InteractiveWebView interactiveWebView = this.webViewInter;
        if (interactiveWebView != null) {
            interactiveWebView.setWebUiListener(new InteractiveWebView.WebUiListener() {
                private void changeCloseButtonStatue(boolean visible) {
                    InteractiveWebActivity.this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onClickAd() {
                    InteractiveWebActivity.this.closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    InteractiveWebActivity.this.runOnUiThread(() -> {
                        changeCloseButtonStatue(visible);
                    });
                }
            });
            // Returning false leaves every touch to the WebView; the listener only tracks.
            this.webViewInter.setOnTouchListener((view, motionEvent) -> {
                onWebTouch(view, motionEvent);
                return false;
            });
        }
        // The close button appears 3000 ms after creation even if the page never shows it.
        this.closeButton.postDelayed(() -> {
            showCloseButton();
        }, 3000L);
        ManagerFloatLayout managerFloatLayout = (ManagerFloatLayout) findViewById(ViewIds.managerFloatLayout);
        this.mfLayout = managerFloatLayout;
        managerFloatLayout.setOnClickListener(view -> {
            openDownloadManager(view);
        });
        String valueOf = String.valueOf(this.webViewInter.getId());
        this.webViewId = valueOf;
        // An entry event is tracked only when the launcher set is_report.
        if (this.isReport) {
            EventTrack.INSTANCE.trackEntry(buildTrackParams(valueOf, "interactive", this.adContent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InteractiveWebView interactiveWebView = this.webViewInter;
        if (interactiveWebView != null) {
            interactiveWebView.onPause();
            FLog.INSTANCE.webView("互动广告调用onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadge();
        if (this.webViewInter != null) {
            this.webViewInter.onResume();
            // resumeTimers acts on all WebViews in the process, not just this one.
            this.webViewInter.resumeTimers();
            FLog.INSTANCE.webView("互动广告调用onResume");
        }
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onWebTouch(View view, MotionEvent motionEvent) {
        // Action 1 is ACTION_UP. Every release is tracked as touchNo, but a touch is tracked only
        // if more than 500 ms passed since the stored click time. Example: a release at 10,000 ms
        // after one at 9,700 ms fails because 9,700 + 500 is not below 10,000. The stored time
        // still moves to 10,000.
        if (motionEvent.getAction() == 1) {
            EventTrack.INSTANCE.trackTouchNo("html", buildTrackParams(String.valueOf(this.webViewInter.getId()), "interactive", this.adContent));
            if (this.adContent.getClickedTime() + 500 < System.currentTimeMillis()) {
                EventTrack.INSTANCE.trackTouch("html", buildTrackParams(String.valueOf(this.webViewInter.getId()), "interactive", this.adContent));
            }
            this.adContent.setClickedTime(System.currentTimeMillis());
        }
    }

    private void showCloseButton() {
        this.closeButton.setVisibility(View.VISIBLE);
    }

    private void openDownloadManager(View view) {
        startActivity(new Intent(this, DownloadManagerActivity.class));
    }

    private void onCacheChanged(String str, String str2, String str3) {
        // Pool callbacks are handed to the main thread because updateBadge changes views.
        runOnUiThread(this::updateBadge);
    }

    public final void showExitDialog() {
        // An empty candidate list starts a new request, but the dialog below is built from
        // adContents as it stands when that call returns.
        if(this.adContents.size() == 0) {
            requestExitAds();
        }
        InteractiveAdDialog interactiveAdDialog = InteractiveAdDialog.newInstance((ArrayList) this.adContents, this.adContent);
        interactiveAdDialog.setClickListener(adContent -> {
            this.loadAd(adContent);
        });
        interactiveAdDialog.show(getSupportFragmentManager(), "intr_exit");
    }

    /**
     * Asks for one exit ad for the original ad's unit and sends every website and creative id
     * shown so far as comma-joined lists. The result replaces adContents through setAdContents.
     */
    public final void requestExitAds() {
        HashMap hashMap = new HashMap();
        hashMap.put("intr_scene", "intr_exit_mg");
        hashMap.put("intr_from", "sdk");
        hashMap.put("wh_ratios", "336x116");
        hashMap.put("intr_siteid", joinWebsiteIds());
        hashMap.put("intr_crid", joinCreativeIds());
        hashMap.put("count", "1");
        hashMap.put("unitid", this.adContent.unitid);
        new AdRequest2(getApplicationContext(), this.adContent.unitid, this.adContent.adType).request(hashMap, list -> setAdContents((List) list));
    }

    private void setAdContents(List<AdContent> value) {
        // isDestroyed exists only from API 17, so results are dropped on older releases, and on
        // newer ones once the activity is destroyed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || isDestroyed()) {
            return;
        }
        this.adContents = value;
    }

    public Map<String, String> buildTrackParams(String str, String str2, AdContent adContent) {
        return RequestParams.buildAdEventParams(str2, adContent, Integer.parseInt(str));
    }

    /**
     * Appends a comma after each id, then cuts the last one: ["a","b"] builds "a,b," and returns
     * "a,b". It needs at least one id, which onCreate guarantees.
     */
    public final String joinWebsiteIds() {
        String str = "";
        Iterator<String> it = this.transformWebsiteIds.iterator();
        while (it.hasNext()) {
            str = str + it.next() + ",";
        }
        return str.substring(0, str.length() - 1);
    }

    public final String joinCreativeIds() {
        String str = "";
        Iterator<String> it = this.transformCampaignIds.iterator();
        while (it.hasNext()) {
            str = str + it.next() + ",";
        }
        return str.substring(0, str.length() - 1);
    }

    @Override
    public void onBackPressed() {
        InteractiveWebView interactiveWebView = this.webViewInter;
        // This method never calls super.onBackPressed, so back alone never finishes the activity;
        // at the start of the history it tracks a close and opens the exit dialog.
        if (interactiveWebView != null && interactiveWebView.canGoBack()) {
            this.webViewInter.goBack();
            return;
        }
        EventTrack.INSTANCE.trackHtmlClose(buildTrackParams(this.webViewId, "interactive", this.adContent));
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InteractiveWebView interactiveWebView = this.webViewInter;
        if (interactiveWebView != null) {
            // Stops the WebView's UI callbacks from reaching this activity's close button after
            // destruction.
            interactiveWebView.clearUiListener();
        }
        // Pairs with the addListener in onCreate so the pool stops calling into this activity.
        WebViewPool.getInstance().removeListener(this.updateListener);
    }

    /**
     * Counts download records whose extra is set and shows that number on the floating layout,
     * hiding it at zero. Example: three records, two with extra, show "2".
     */
    public final void updateBadge() {
        List<DownloadInfo> downloads = DownloadDao.getInstance().getAll();
        ArrayList arrayList = new ArrayList();
        for (DownloadInfo downloadInfo : downloads) {
            if (downloadInfo.extra != null) {
                arrayList.add(downloadInfo);
            }
        }
        int size = arrayList.size();
        if (size > 0) {
            this.mfLayout.setVisibility(View.VISIBLE);
            this.mfLayout.setNum(size + "");
            return;
        }
        this.mfLayout.setVisibility(View.GONE);
    }

    /**
     * Built with the instance, so the same object is added in onCreate and removed in onDestroy.
     */
    public final TaskAddListener updateListener = (str, str2, str3) -> {
        onCacheChanged(str, str2, str3);
    };
}
