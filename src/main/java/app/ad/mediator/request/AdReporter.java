/*
 * Turns mediator ad events into analytics events built with EventFactory: pull start, success and
 * failure, adapter-null, request start, click, close, impression, cache timeout and config
 * updates. Static report methods log a line and delegate to the shared instance, whose logPull and
 * reportAction assemble the field set. The $default variants clear optional arguments by bit mask,
 * and the Basic variants pass fixed masks that drop the AdRequest. Pull and adapter-null events go
 * through send(1) when AdSettings is enabled and not in debug, otherwise through report(). Action,
 * cache-timeout and custom events always use report().
 */
package app.ad.mediator.request;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;
import com.dorvirio.feature.ad.mediator.entity.AdRequest;

import app.ad.core.AdSettings;
import app.base.ad.mediator.core.data.AdTrackInfo;
import app.ad.mediator.provider.Ad2;

import app.core.api.EventBuilder;
import app.core.impl.EventFactory;
import app.common.log.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点入口：点击、展示、拉失败/拉成功、请求开始、缓存超时
 */
public final class AdReporter {
    /**
     * Single shared instance; it holds no state, so static entry points simply call its methods
     * through it.
     */
    public static final AdReporter instance = new AdReporter();

    /** 适配器为空 */
    public static final void reportAdapterNull(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, AdRequest item) {
        // Only the log line depends on item; the event itself still falls back to "mediator" as
        // its platform below.
        if (item != null) {
            Logger.log("MediatorStat", "fail -> id: " + placement.getId() + ", type:" + item.getPlatform() + "_" + placement.getFormat() + ", adId: " + item.getUnitid());
        } else {
            Logger.log("MediatorStat", "fail -> id: " + placement.getId() + ", type:mediator");
        }

        // tm is the wall-clock duration since startTimeMs in milliseconds, so startTimeMs must
        // come from System.currentTimeMillis.
        String tm = String.valueOf(System.currentTimeMillis() - startTimeMs);
        String platform = item != null ? item.getPlatform() : null;

        EventBuilder builder = EventFactory.create("ad_mediator_adapter_null").put("result", "fail").put("platform", platform != null ? platform : "mediator").put("format", placement.getFormat()).put("placeid", placement.getId()).put("unitid", unitId).put("errmsg", String.valueOf(code)).put("cver", abVersion).put("req_id", reqId).put("tm", tm);

        // Same delivery choice as logPull: send(1) in an enabled, non-debug build, report()
        // otherwise.
        if (AdSettings.isEnabled() && !AdSettings.isDebug()) {
            builder.send(1);
        } else {
            builder.report();
        }
    }

    public static void reportAdapterNull$default(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, AdRequest item, int mask, Object unused) {
        // Bit 0x40 marks the seventh argument, item, as omitted and replaces it with null;
        // reportAdapterNullBasic passes 64 to hit exactly that case.
        reportAdapterNull(placement, unitId, code, abVersion, reqId, startTimeMs, (mask & 0x40) != 0 ? null : item);
    }

    /** 点击 */
    public static final void reportClick(Ad2 ad, String placeId, AdRequest item, String abVersion) {
        // Click, close and impression differ only in the act name they pass to reportAction.
        instance.reportAction("click", ad, placeId, item, abVersion);
    }

    /** 关闭 */
    public static final void reportClose(Ad2 ad, String placeId, AdRequest item, String abVersion) {
        instance.reportAction("close", ad, placeId, item, abVersion);
    }

    /** 拉取失败 */
    public static final void reportPullFailure(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, AdRequest item) {
        if (item != null) {
            Logger.log("MediatorStat", "fail -> id: " + placement.getId() + ", type:" + item.getPlatform() + "_" + placement.getFormat() + ", adId: " + item.getUnitid());
        } else {
            Logger.log("MediatorStat", "fail -> id: " + placement.getId() + ", type:mediator");
        }

        // Mask 256 (0x100) nulls the ads list, so a failure event carries no count or impression
        // fields.
        logPull$default(instance, "fail", item, placement, unitId, code, abVersion, reqId, startTimeMs, null, 256, null);
    }

    public static void reportPullFailure$default(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, AdRequest item, int mask, Object unused) {
        reportPullFailure(placement, unitId, code, abVersion, reqId, startTimeMs, (mask & 0x40) != 0 ? null : item);
    }

    /** 展示 */
    public static final void reportImpression(Ad2 ad, String placeId, AdRequest item, String abVersion) {
        instance.reportAction("imp", ad, placeId, item, abVersion);
    }

    /** 请求开始（_ad_request_start） */
    public static final void reportAdRequestStart(AdPlacement placement, String abVersion, String reqId, String unitId, AdRequest item, boolean isSuccess, String sdkMsg) {
        String platform = item != null ? item.getPlatform() : null;

        // Unlike the pull events, the request-start event is always delivered with send(1),
        // whatever AdSettings says.
        EventFactory.create("_ad_request_start").put("platform", platform == null ? "mediator" : platform).put("format", placement.getFormat()).put("placeid", placement.getId()).put("unitid", unitId).put("cver", abVersion).put("req_id", reqId).put("sdk", isSuccess ? "suc" : "fail").put("sdk_msg", sdkMsg).send(1);
    }

    /** 拉取开始 */
    public static final void reportPullStart(AdPlacement placement, String abVersion, String reqId, String unitId, AdRequest item) {
        if (item != null) {
            Logger.log("MediatorStat", "start -> id: " + placement.getId() + ", type:" + item.getPlatform() + "_" + placement.getFormat() + ", adId: " + item.getUnitid());
        } else {
            Logger.log("MediatorStat", "start -> id: " + placement.getId() + ", type:mediator");
        }

        // The start time passed is now, so tm for a start event comes out near "0", and the error
        // code is fixed at 0.
        logPull$default(instance, "start", item, placement, unitId, 0, abVersion, reqId, System.currentTimeMillis(), null, 256, null);
    }

    public static void reportPullStart$default(AdPlacement placement, String abVersion, String reqId, String unitId, AdRequest item, int mask, Object unused) {
        // Bit 8 replaces unitId with an empty string and bit 0x10 drops item; reportPullStartBasic
        // passes 24, which sets both.
        reportPullStart(placement, abVersion, reqId, (mask & 8) != 0 ? "" : unitId, (mask & 0x10) != 0 ? null : item);
    }

    /** 拉取成功 */
    public static final void reportPullSuccess(AdPlacement placement, String unitId, String abVersion, String reqId, long startTimeMs, List<? extends Ad2> ads, AdRequest item) {
        if (item != null) {
            Logger.log("MediatorStat", "success -> id: " + placement.getId() + ", type:" + item.getPlatform() + "_" + placement.getFormat() + ", adId: " + item.getUnitid());
        } else {
            Logger.log("MediatorStat", "success -> id: " + placement.getId() + ", type:mediator");
        }

        // Success passes the ads list through, so the event gets a count and the joined impression
        // fields.
        instance.logPull("suc", item, placement, unitId, 0, abVersion, reqId, startTimeMs, ads);
    }

    public static void reportPullSuccess$default(AdPlacement placement, String unitId, String abVersion, String reqId, long startTimeMs, List ads, AdRequest item, int mask, Object unused) {
        reportPullSuccess(placement, unitId, abVersion, reqId, startTimeMs, ads, (mask & 0x40) != 0 ? null : item);
    }

    /** 缓存超时 */
    public static final void reportCacheTimeout(String placeId, String from) {
        EventFactory.create("ad_cache_timeout").put("placeid", placeId).put("from", from).report();
    }

    public static void logPull$default(AdReporter reporter, String result, AdRequest item, AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, List ads, int mask, Object unused) {
        // Bit 0x100 stands for the ninth logPull argument, ads; every other argument passes
        // through unchanged.
        reporter.logPull(result, item, placement, unitId, code, abVersion, reqId, startTimeMs, (mask & 0x100) != 0 ? null : ads);
    }

    /** 配置更新 */
    public static final void reportConfigUpdate(String result, String abVersion, int code) {
        EventFactory.create("ad_mediator_update_config").put("result", result).put("cver", abVersion).put("errmsg", String.valueOf(code)).send(1);
    }

    /**
     * Builds five lists and writes each one through StatUtils.join. Ads without track info add
     * only to dsp and org_platform. With three ads where the middle one lacks track info, dsp
     * holds three entries and imp_id two, so positions no longer line up between fields.
     */
    public final void fillImpressionFields(EventBuilder builder, List<? extends Ad2> ads) {
        List<String> impIds = new ArrayList<>();
        List<String> dsps = new ArrayList<>();
        List<String> campaignIds = new ArrayList<>();
        List<String> creativeIds = new ArrayList<>();
        List<String> orgPlatforms = new ArrayList<>();

        for (Ad2 ad : ads) {
            dsps.add(ad.getDsp());
            AdTrackInfo trackInfo = ad.getTrackInfo();
            if (trackInfo != null) {
                impIds.add(trackInfo.getImpId());
                campaignIds.add(trackInfo.getCampaignId());
                creativeIds.add(trackInfo.getCreativeId());
            }

            orgPlatforms.add(ad.getOrgPlatform());
        }

        builder.put("imp_id", StatUtils.join(impIds));
        builder.put("dsp", StatUtils.join(dsps));
        builder.put("campaign_id", StatUtils.join(campaignIds));
        builder.put("creative_id", StatUtils.join(creativeIds));
        builder.put("org_platform", StatUtils.join(orgPlatforms));
    }

    public final void reportAction(String name, Ad2 ad, String curPlaceId, AdRequest item, String abVersion) {
        // item must not be null here because its unit id is read unconditionally. Platform, format
        // and dsp come from the ad, not from the request.
        EventBuilder builder = EventFactory.create("ad_mediator_action").put("act", name).put("platform", ad.getPlatform()).put("format", ad.getFormat()).put("dsp", ad.getDsp()).put("placeid", curPlaceId).put("unitid", item.getUnitid()).put("offer_pkg", ad.getOfferPkg()).put("click", ad.getClick()).put("org_platform", ad.getOrgPlatform()).put("cver", abVersion).put("unique_id", ad.getUniqueId());
        String worth = item.getWorth();

        // An empty or missing worth is left out of the event rather than sent blank.
        if (worth != null && worth.length() > 0) {
            builder.put("worth", worth);
        }
        AdTrackInfo trackInfo = ad.getTrackInfo();

        if (trackInfo != null) {
            builder.put("req_id", trackInfo.getReqId());
            builder.put("imp_id", trackInfo.getImpId());
            builder.put("campaign_id", trackInfo.getCampaignId());
            builder.put("creative_id", trackInfo.getCreativeId());
            builder.put("creative_type", String.valueOf(trackInfo.getCreativeType()));
            // Extras are added after the fixed fields, each under its own key name.
            Map<String, String> extras = trackInfo.getExtras();

            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    builder.put(entry.getKey(), entry.getValue());
                }
            }

            // Playback and download details are attached only for clicks, and only when track info
            // exists.
            if (Intrinsics.areEqual(name, "click")) {
                builder.put("play_sec", String.valueOf(trackInfo.getPlaySec()));
                builder.put("is_played", String.valueOf(trackInfo.isPlayed()));
                builder.put("isDownloadOk", String.valueOf(trackInfo.isDownloadOk()));
                builder.put("play_scence", trackInfo.getPlayScene());
            }
        }

        builder.report();
        Logger.log("MediatorStat", "logAction -> " + name + ", id: " + curPlaceId + ", type:" + ad.getPlatform() + "_" + ad.getFormat() + ", uniqueId:" + ad.getUniqueId() + ", adId: " + item.getUnitid());
    }

    public final void logPull(String result, AdRequest item, AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs, List<? extends Ad2> ads) {
        String tm = String.valueOf(System.currentTimeMillis() - startTimeMs);
        String platform = "mediator";

        // A null item and an item with a null platform both give "mediator".
        if (item != null) {
            String itemPlatform = item.getPlatform();
            if (itemPlatform != null) {
                platform = itemPlatform;
            }
        }

        EventBuilder builder = EventFactory.create("ad_mediator_pull").put("result", result).put("platform", platform).put("format", placement.getFormat()).put("placeid", placement.getId()).put("unitid", unitId).put("errmsg", String.valueOf(code)).put("cver", abVersion).put("req_id", reqId).put("tm", tm);

        if (item != null) {
            String worth = item.getWorth();

            if (worth != null && worth.length() > 0) {
                builder.put("worth", worth);
            }
        }

        // count and the impression fields appear only when an ads list is given. An empty list
        // yields count "0" and joins of empty lists.
        if (ads != null) {
            builder.put("count", String.valueOf(ads.size()));
            instance.fillImpressionFields(builder, ads);
        }

        if (AdSettings.isEnabled() && !AdSettings.isDebug()) {
            builder.send(1);
        } else {
            builder.report();
        }
    }

    /** 自定义事件：由回调填充参数 */
    public final void reportCustom(String name, Function1<? super Map<String, String>, Unit> block) {
        // A LinkedHashMap keeps the parameters in the order the callback inserted them when they
        // are copied into the event.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // The block runs synchronously before the event is built, so values it captures are read
        // at this moment. recordRequest relies on this before it clears its fail count.
        block.invoke(params);
        EventFactory.create(name).putAll(params).report();
    }

    public static final void reportAdapterNullBasic(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs) {
        // Mask 64 clears item, so the event reports platform "mediator".
        reportAdapterNull$default(placement, unitId, code, abVersion, reqId, startTimeMs, null, 64, null);
    }

    public static final void reportPullFailureBasic(AdPlacement placement, String unitId, int code, String abVersion, String reqId, long startTimeMs) {
        reportPullFailure$default(placement, unitId, code, abVersion, reqId, startTimeMs, null, 64, null);
    }

    public static final void reportPullStartBasic(AdPlacement placement, String abVersion, String reqId) {
        reportPullStart$default(placement, abVersion, reqId, null, null, 24, null);
    }

    public static final void reportPullSuccessBasic(AdPlacement placement, String unitId, String abVersion, String reqId, long startTimeMs, List<? extends Ad2> ads) {
        reportPullSuccess$default(placement, unitId, abVersion, reqId, startTimeMs, ads, null, 64, null);
    }
}
