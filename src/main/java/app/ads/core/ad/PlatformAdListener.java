/*
 * Loads and shows rewarded video ads. loadAd first tries an unexpired cached ad and falls back to
 * the superclass load only when none is found. Each accepted ad then triggers a fresh request
 * through requestAd, which passes extraParams and a LoadCallback to an AdRequest2 builder.
 * setListener should run before loading, because the listener id it creates is copied onto
 * currentAd when an ad arrives. showAd serializes currentAd to JSON and starts a rewarded activity
 * chosen by screen orientation.
 */
package app.ads.core.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.activity.RewardedActivity;
import com.torrono.sdk.ui.activity.RewardedLanActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.cache.ad.AdCacheManager2;
import t.n.a.ads.AdListener2;
import app.ad.params.RequestParams;
import app.ad.AdLoader2;
import app.ad.ListenerAdLoader;
import ad.support.DeviceUtil;

public class PlatformAdListener extends ListenerAdLoader {
    /**
     * Shared by all instances: maps each listenerId to its listener. Entries are added by
     * setListener and are never removed here.
     */
    public static final Map<String, AdListener2> activeListeners = new HashMap<>();
    public String listenerId;
    public Map<String, String> extraParams = new HashMap<>();

    public PlatformAdListener(Context context, String placementId) {
        super(context, placementId);
        this.adType = "reward";
    }


    @Override
    public void loadAd() {
        // The configured overdue time is cast to long before being multiplied by 1000, so 3600
        // becomes 3,600,000 with no int overflow. A null result means nothing usable is cached.
        AdContent content = AdCacheManager2.getInstance().getValidAd(this.placementId, ((long) DataModule.INSTANCE.getConfig().getOverdueTime()) * 1000);
        if (content != null) {
            FLog.INSTANCE.cache("激励使用在线缓存展示");
            this.currentAd = content;
            this.currentAd.listenerId = this.listenerId;
            onAdLoaded(this.currentAd);
            return;
        }
        FLog.INSTANCE.cache("激励没有在线缓存，开始请求广告");
        super.loadAd();
    }

    @Override
    public void onAdLoaded(AdContent ad) {
        // Ads with showType "static" are rejected with code 4010 and logged as two resource-pull
        // events, start then fail. showType must not be null here.
        if (ad.showType.equals("static")) {
            onLoadFailed(4010, "Does not support resources");
            EventTrack track = EventTrack.INSTANCE;
            track.trackAdResPull("start", "image", 0, "", RequestParams.buildAdEventParams("reward", ad, -1));
            track.trackAdResPull("fail", "image", 0, "adtype not support", RequestParams.buildAdEventParams("reward", ad, -1));
            return;
        }
        AdContent adContent = this.currentAd;
        if (adContent != null) {
            adContent.listenerId = this.listenerId;
        }
        super.onAdLoaded(ad);
        // Every accepted ad is followed by a new request with isRefreshRequest set to false.
        requestAd(false);
    }

    @Override
    public void requestAd(boolean isRefreshRequest) {
        if (!FlatAdSDK.INSTANCE.isInit()) {
            onLoadFailed(4011, "Load ad no init");
            return;
        }
        // video_id is written on every request, so it overwrites any value supplied through
        // addParams.
        this.extraParams.put("video_id", this.videoId);
        ad.request.AdRequest2.Builder builder = new ad.request.AdRequest2.Builder(this.context, this.placementId, this.adType);
        builder.setListener(new AdLoader2.LoadCallback(isRefreshRequest));
        builder.setParams(this.extraParams);
        builder.build();
    }

    @Override
    public void setListener(AdListener2 listener2) {
        super.setListener(listener2);
        // Each call creates a new random id. An earlier listener stays in activeListeners under
        // its old id.
        this.listenerId = UUID.randomUUID().toString();
        activeListeners.put(this.listenerId, listener2);
    }

    public Map<String, String> buildAdParams(String event, AdContent ad) {
        if (ad == null) {
            HashMap<String, String> adParams = new HashMap<>();
            adParams.put("ad_type", event);
            return adParams;
        }
        return EventTrack.INSTANCE.buildAdParams(event, "-1", ad.platform, ad.unitid, ad.creativeId, ad.campaignId, ad.reqId, this.videoId, ad.websiteId);
    }

    public void addParams(Map<String, String> extraParam) {
        // For a key that already exists, the later value replaces the earlier one. A null map is
        // ignored.
        if (extraParam != null) {
            this.extraParams.putAll(extraParam);
        }
    }

    public void showAd() {
        Intent intent;
        try {
            if (!isReady()) {
                return;
            }
            if (DeviceUtil.getScreenOrientation(this.context).equals("1")) {
                intent = new Intent(this.context, RewardedLanActivity.class);
            } else {
                intent = new Intent(this.context, RewardedActivity.class);
            }
            // vast and vastJsCode are blanked on currentAd itself, so the JSON in AD_CONTENT
            // carries neither field, and the held object stays changed afterwards.
            this.currentAd.setVast("");
            this.currentAd.vastJsCode = "";
            String adJson = new Gson().toJson(this.currentAd);
            intent.putExtra("UNIT_ID", this.placementId);
            intent.putExtra("AD_CONTENT", adJson);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(this.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            EventTrack.INSTANCE.trackActivityError(e.getMessage(), buildAdParams("reward", this.currentAd));
        }
    }
}
