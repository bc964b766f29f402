/*
 * Loads and shows splash ads, preferring locally cached ones. loadAd moves the work onto a new
 * background thread, where loadSplashCache prunes two lists of cache entries stored as JSON in
 * preferences. It then uses a still-valid brand ad if one exists, otherwise an unexpired ordinary
 * cached ad, and only then falls back to a network load. Any cached hit is reported through
 * onAdLoaded and followed by a refresh request. showAd serializes currentAd into an intent for
 * OpenScreenActivity and stores the listener in a static map keyed by unit id.
 */
package app.ads.core.ad;

import android.content.Context;
import android.content.Intent;

import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.SplashInfo;
import com.torrono.sdk.response.SplashMate;
import com.torrono.sdk.ui.activity.OpenScreenActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ad.ListenerAdLoader;
import app.cache.ad.AdCacheManager2;
import t.n.a.ads.SerializableRewardListener;
import ad.support.Logger;
import com.torrono.sdk.core.base.util.old.PreferUtil;
import app.util.ThreadTracker;

public class SplashController extends ListenerAdLoader {
    /**
     * Shared by all instances. showAd stores the current listener under the ad's unitid, replacing
     * any earlier listener for the same unitid.
     */
    public static final HashMap<String, SerializableRewardListener> splashListeners = new HashMap<>();

    public SplashController(Context context, String placementId) {
        super(context, placementId);
        this.adType = "splash";
    }

    private void loadSplashCache() {
        try {
            long curTimeStamp = System.currentTimeMillis();
            Gson gson = new Gson();
            // This list is read, pruned and written back. An entry is dropped when its ad is
            // missing from AdCacheManager2 or has no splash info. It is also dropped when it has
            // expired, in which case the cached ad is removed as well.
            String local_data = PreferUtil.getString("local_splash_mate", "");
            List<SplashMate> localCacheSplash = (List) gson.fromJson(local_data, new TypeToken<List<SplashMate>>() {
            }.getType());
            if (localCacheSplash != null) {
                Iterator<SplashMate> localIterator = localCacheSplash.iterator();
                while (true) {
                    if (!localIterator.hasNext()) {
                        break;
                    }
                    SplashMate splashMate = localIterator.next();
                    AdContent content = AdCacheManager2.getInstance().readAd(String.valueOf(splashMate.uniqId));
                    if (content == null) {
                        localIterator.remove();
                        Logger.debug("SPLASH_TEST", "AdCache content is null! uniq_id == " + splashMate.uniqId);
                    } else {
                        SplashInfo info = content.splashInfo;
                        if (info == null) {
                            Logger.debug("SPLASH_TEST", "content splash_info is null! uniq_id == " + splashMate.uniqId);
                            localIterator.remove();
                        } else if (content.showtimes == 0) {
                            Logger.debug("SPLASH_TEST", "content showtimes is 0 ! uniq_id == " + splashMate.uniqId);
                        } else if (info.end_at < System.currentTimeMillis() / 1000) {
                            AdCacheManager2.getInstance().remove(content.splashInfo.uniq_id);
                            Logger.debug("SPLASH_TEST", "clean AdCache : uniq_id == " + content.splashInfo.uniq_id);
                            localIterator.remove();
                        } else {
                            Logger.debug("SPLASH_TEST", "satisfy uniq_id: " + splashMate.uniqId);
                        }
                    }
                }
                // Persisting the pruned list stops dropped entries from being read again on the
                // next load.
                PreferUtil.putString("local_splash_mate", new Gson().toJson(localCacheSplash));
            }
            String brand_data = PreferUtil.getString("resource_splash_mate", "");
            List<SplashMate> brandCacheSplash = (List) new Gson().fromJson(brand_data, new TypeToken<List<SplashMate>>() {
            }.getType());
            // Collects the brand ads that are still valid. Unlike the first loop, this one does
            // not check showtimes.
            List<AdContent> splashList2 = new ArrayList<>();
            if (brandCacheSplash != null) {
                Iterator<SplashMate> brandIterator = brandCacheSplash.iterator();
                while (true) {
                    if (!brandIterator.hasNext()) {
                        break;
                    }
                    SplashMate splashMate2 = brandIterator.next();
                    AdContent content2 = AdCacheManager2.getInstance().readAd(String.valueOf(splashMate2.uniqId));
                    if (content2 == null) {
                        brandIterator.remove();
                        Logger.debug("SPLASH_TEST", "resource AdCache content is null! uniq_id == " + splashMate2.uniqId);
                    } else {
                        SplashInfo info2 = content2.splashInfo;
                        if (info2 == null) {
                            Logger.debug("SPLASH_TEST", "resource content splash_info is null! uniq_id == " + splashMate2.uniqId);
                            brandIterator.remove();
                        } else if (info2.end_at < System.currentTimeMillis() / 1000) {
                            AdCacheManager2.getInstance().remove(content2.splashInfo.uniq_id);
                            Logger.debug("SPLASH_TEST", "resource clean AdCache : uniq_id == " + content2.splashInfo.uniq_id);
                            brandIterator.remove();
                        } else {
                            Logger.debug("SPLASH_TEST", "resource satisfy uniq_id: " + splashMate2.uniqId);
                            splashList2.add(content2);
                        }
                    }
                }
            }
            // Candidates are narrowed by start time before pickWeightedAd chooses one of them.
            filterByStartTime(splashList2);
            // Brand (resource) splash ads take precedence over the ordinary cache.
            if (splashList2.size() != 0) {
                this.currentAd = pickWeightedAd(splashList2);
                this.currentAd.format = "splash";
                Logger.debug("SPLASH_TEST", "Use the brand cache!");
                onAdLoaded(this.currentAd);
                requestAd(false);
                return;
            }
            // Uses the same long multiplication as above: an overdue time of 600 becomes 600,000
            // before the lookup.
            AdContent content3 = AdCacheManager2.getInstance().getValidAd(this.placementId, ((long) DataModule.INSTANCE.getConfig().getOverdueTime()) * 1000);
            if (content3 == null) {
                super.loadAd();
                return;
            }
            Logger.debug("SPLASH_TEST", "Use the ordinary cache!");
            this.currentAd = content3;
            this.currentAd.format = "splash";
            onAdLoaded(content3);
            requestAd(false);
        } catch (Exception e) {
            e.printStackTrace();
            super.loadAd();
        }
    }

    @Override
    public void loadAd() {
        // All cache reading and the resulting onAdLoaded calls happen on this new thread, not on
        // the caller's thread.
        Thread loadSplashCacheThread = new ThreadTracker(new Runnable() {
            @Override
           public void run() {
                SplashController.this.loadSplashCache();
            }
        }, "\u200bcom.torrono.sdk.builder.OpenScreenAd");
        ThreadTracker.setThreadName(loadSplashCacheThread, "\u200bcom.torrono.sdk.builder.OpenScreenAd");
        loadSplashCacheThread.start();
    }

    @Override
    public void onLoadFailed(int reason, String message) {
        super.onLoadFailed(reason, message);
        // Every load failure is also delivered as onAdClose. With no listener set, the close is
        // only tracked as an event.
        if (this.listener2 != null) {
            this.listener2.onAdClose();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "splash");
        }
    }

    public Map<String, String> buildAdParams(String event, AdContent ad) {
        // With no ad, only ad_type is set, and it holds the event name.
        if (ad == null) {
            HashMap<String, String> adParams = new HashMap<>();
            adParams.put("ad_type", event);
            return adParams;
        }
        return EventTrack.INSTANCE.buildAdParams(event, "-1", ad.platform, ad.unitid, ad.creativeId, ad.campaignId, ad.reqId, this.videoId, ad.websiteId);
    }

    public void showAd() {
        if (this.currentAd == null) {
            Logger.log("No advertising!");
            return;
        }
        try {
            Intent intent = new Intent(this.context, (Class<?>) OpenScreenActivity.class);
            intent.putExtra("AD_CONTENT", new Gson().toJson(this.currentAd));
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            // setFlags replaces any other flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // listener2 must be a SerializableRewardListener. Any other type makes the cast throw,
            // and the catch below records it as an activity error.
            splashListeners.put(this.currentAd.unitid, (SerializableRewardListener) this.listener2);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            EventTrack.INSTANCE.trackActivityError(e.getMessage(), buildAdParams("splash", this.currentAd));
        }
    }
}
