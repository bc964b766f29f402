package ad.support;

import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.Collections;
import java.util.List;

import app.ad.manager.AdManager;
import app.ad.params.RequestParams;

/** Fires an ad's video progress trackers (start, 2 s, 5 s, 7 s, finish) and its reward notify url. */
public final class AdTracker2 {
    private AdTracker2() {}

    private static void fire(AdContent ad, List<String> urls) {
        if (ad == null || urls == null || urls.isEmpty()) return;
        AdManager.INSTANCE.getAdAction().runReportImpTrackers(ad.reqId, ad.unitid, urls,
                RequestParams.buildAdEventParams(ad.adType, ad, -1));
    }

    public static void trackVideoImpressions(AdContent ad) { if (ad != null && ad.video != null) fire(ad, ad.video.imp_trackers); }
    public static void trackVideo2Impressions(AdContent ad) { if (ad != null && ad.video != null) fire(ad, ad.video.imp2_trackers); }
    public static void trackVideo5Impressions(AdContent ad) { if (ad != null && ad.video != null) fire(ad, ad.video.imp5_trackers); }
    public static void trackVideo7Impressions(AdContent ad) { if (ad != null && ad.video != null) fire(ad, ad.video.imp7_trackers); }
    public static void trackVideoFImpressions(AdContent ad) { if (ad != null && ad.video != null) fire(ad, ad.video.impf_trackers); }

    public static void trackRewardNotify(AdContent ad) {
        if (ad != null && ad.rewardInfo != null && !android.text.TextUtils.isEmpty(ad.rewardInfo.reward_notify_url)) {
            fire(ad, Collections.singletonList(ad.rewardInfo.reward_notify_url));
        }
    }
}
