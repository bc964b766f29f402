/*
 * Runs the Kochava tracker and turns its install attribution into a channel and a sub-channel.
 * attach stores the callback and starts the tracker, and each tracker result goes to
 * onAttributionResult. That method keeps the raw attribution and schedules parseAttribution.
 * parseAttribution checks the age of the data, takes the channel from the campaign and picks a
 * sub-channel by ad network. saveAttribution then reports, saves and signals the callback. The
 * getters return the in-memory fields or fall back to the copies saved in Prefs.
 */
package kochava.attribution;

import android.text.TextUtils;
import android.util.Log;

import com.kochava.tracker.Tracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.install.api.callback.AttributionCallback;
import app.common.install.api.info.model.AttributionInfo;
import app.install.config.InstallConfigs;
import app.install.config.KochavaReader;
import app.common.feature.attribution.report.Analytics;
import app.attribution.util.Prefs;
import app.base.AppContext;
import app.common.task.TaskScheduler;
import app.sdk.tracker.result.TrackerResult;

public class KochavaAttributionImpl implements AttributionInfo, KochavaReader {
    private static final String TAG = "KochavaImpl";
    public String subChannel;
    public String channel;
    /**
     * Millisecond time set in startKochava, which parseAttribution reports as the duration since
     * start.
     */
    public long startTime;
    /**
     * Raw attribution JSON text from the tracker, or restored from Prefs by getReferrer, and the
     * input that parseAttribution parses.
     */
    public String attribution;
    /**
     * Counts every parseAttribution call, including those whose JSON fails to parse, and is
     * reported as update_count.
     */
    public int updateCount = 0;
    public AttributionCallback callback;

    public KochavaAttributionImpl() {
    }

    private void onAttributionResult(TrackerResult result) {
        JSONObject jsonObject = result.toJson();
        try {
            String attributionValue = jsonObject.optString("attributed", "");
            // Only the exact string "false" skips the result. A missing attributed key yields ""
            // and counts as attributed.
            if ("false".equals(attributionValue)) {
               if (AppContext.isDebug()) {
                   Log.d(TAG, "Install is not attributed.");
               }
            } else {
                this.attribution = result.getRaw().toString();
                Log.d(TAG, "mAttribution:" + attribution);
                // Parsing is handed to TaskScheduler with the argument 2 rather than run inline in
                // this listener.
                TaskScheduler.schedule(2, this::parseAttribution);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attach(AttributionCallback callback) {
        // The callback is stored before the tracker starts, so it is already in place when results
        // come back.
        this.callback = callback;
        startKochava();
    }

    @Override
    public String getChannel() {
        // This getter and the two below lazily fall back to the values that saveAttribution stored
        // under the same keys, and give "" if nothing was saved.
        if (TextUtils.isEmpty(this.channel)) {
            this.channel = Prefs.getString("key_kochaca_channel", "");
        }
        return channel;
    }

    @Override
    public String getReferrer() {
        if (TextUtils.isEmpty(this.attribution)) {
            this.attribution = Prefs.getString("key_kochava_attribution", "");
        }
        return attribution;
    }

    @Override
    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            this.subChannel = Prefs.getString("key_kochaca_sub_channel", "");
        }
        return subChannel;
    }

    public final void startKochava() {
        Log.d(TAG, "Kochava init");
        startTime = System.currentTimeMillis();
        // The tracker's b receives the app context and the Kochava app GUID from the install
        // config, and a then receives a listener that forwards each result.
        Tracker.getInstance().b(AppContext.getContext(), InstallConfigs.loadInstallConfig().getKochavaAppGuid());
        Tracker.getInstance().a((trackerResult) -> {
            onAttributionResult(trackerResult);
        });
    }

    public final void saveAttribution(String attribution, String channel, String subChannel) {
        Analytics.reportEvent("cha_kochava",
                "referrer", attribution,
                "act", "dispatch",
                "sub_channel", subChannel,
                "channel", channel);
        Prefs.putString("key_kochava_attribution", attribution);
        Prefs.putString("key_kochaca_channel", channel);
        Prefs.putString("key_kochaca_sub_channel", subChannel);
        // The data is saved in any case, but the callback is told only when the raw attribution
        // text is non-empty.
        if(callback != null && !TextUtils.isEmpty(attribution)) {
            callback.onAttributionReady(this);
        }
    }

    public final boolean isAttributionValid(JSONObject attribution) {
        // When the expiry check is switched off in the install config, every attribution counts as
        // valid.
        if(!InstallConfigs.loadInstallConfig().isAttributionExpiryCheckEnabled()) {
            return true;
        }
        // The top-level timestamp is used first, and install.timestamp is tried when that one is
        // missing or not positive. If both are absent the value stays 0, so the duration equals
        // the current time and the record counts as expired.
        long timestamp = attribution.optLong("timestamp", 0);
        if(timestamp <= 0) {
            JSONObject install = attribution.optJSONObject("install");
            if (install != null) {
                timestamp = install.optLong("timestamp", 0);
            }
        }
        // The timestamp is in seconds, so it is multiplied by 1000 to compare with
        // currentTimeMillis.
        timestamp *= 1000;
        long duration = System.currentTimeMillis() - timestamp;
        // attribution older than two days counts as expired
        long max = 2 * 24 * 60 * 60 * 1000L;
        // Example: a timestamp 3 days old gives 259,200,000 ms, which is above the 172,800,000 ms
        // limit, so the expiry event is reported and false is returned.
        if(duration > max) {
            Analytics.reportEvent("kochava_expired",
                    "attribution",
                    attribution.toString());
            return false;
        }
        // A timestamp in the future gives a negative duration, which is reported as a time error
        // but still accepted.
        if(duration < 0) {
            Analytics.reportEvent("kochava_time_error",
                    "attribution",
                    attribution.toString());
        }
        return true;
    }

    public void parseAttribution() {
        // Read before saveAttribution can overwrite the stored channel, so the report shows the
        // previous value.
        String oldChannel = Prefs.getString("key_kochaca_channel", "");
        updateCount++;
        try {
            JSONObject jsonObject = new JSONObject(this.attribution);
            if(AppContext.isDebug()) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    Log.d(TAG, keys.next());
                }
            }
            // An expired attribution returns here inside the try, so neither saveAttribution nor
            // the parse_kochava report runs.
            if(!isAttributionValid(jsonObject)) {
                return;
            }
            // Any channel other than the three named networks takes its sub-channel from the site
            // campaign.
            channel = getCampaign(jsonObject);
            if (TextUtils.equals(channel, "TikTok_Ads")) {
                subChannel = getTikTokCampaign(jsonObject);
            } else if (TextUtils.equals(channel, "Snapchat_Ads")) {
                subChannel = getSnapchatCampaign(jsonObject);
            } else if (TextUtils.equals(channel, "Facebook_Ads")) {
                subChannel = getFacebookCampaign(jsonObject);
            } else {
                subChannel = getSiteCampaign(jsonObject);
            }
            // With no campaign or campaign_id nothing is saved and no callback fires, though the
            // report below still runs.
            if(!TextUtils.isEmpty(channel)) {
                saveAttribution(this.attribution, channel, subChannel != null ? subChannel : "");
            }
        } catch (JSONException ignored) {
        }

        // Also reached after a JSONException, in which case channel and subChannel keep whatever
        // values they held before.
        Analytics.reportEvent("parse_kochava",
                "referrer", this.attribution,
                "channel", channel,
                "sub_channel", subChannel,
                "old_channel", oldChannel,
                "update_count", String.valueOf(updateCount),
                "duration", String.valueOf(System.currentTimeMillis() - startTime));
    }

    public final String getCampaign(JSONObject attribution) {
        // campaign_id is used only when campaign is missing or empty.
        String campaign = attribution.optString("campaign");
        if (TextUtils.isEmpty(campaign)) {
            campaign = attribution.optString("campaign_id");
        }
        return campaign;
    }

    public final String getSiteCampaign(JSONObject attribution) {
        String site = attribution.optString("site");
        if (TextUtils.isEmpty(site)) {
            site = attribution.optString("site_id");
        }
        if (TextUtils.isEmpty(site)) {
            return "";
        }
        try {
            // The site value is expected to be JSON text: {"campaign_name":"X"} gives X. Text that
            // is not valid JSON is returned as it stands, and valid JSON without campaign_name
            // gives "".
            JSONObject json = new JSONObject(site);
            site = json.optString("campaign_name");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return site;
    }

    public final String getFacebookCampaign(JSONObject attribution) {
        // Facebook, like Snapchat below, tries one named field first and then falls back to the
        // site campaign.
        String campaignName = attribution.optString("campaign_group_name");
        if (!TextUtils.isEmpty(campaignName)) {
            return campaignName;
        }
        return getSiteCampaign(attribution);
    }

    public final String getSnapchatCampaign(JSONObject attribution) {
        String campaignName = attribution.optString("campaign_name");
        if (!TextUtils.isEmpty(campaignName)) {
            return campaignName;
        }
        return getSiteCampaign(attribution);
    }

    public final String getTikTokCampaign(JSONObject attribution) {
        // TikTok tries partner_campaign_name at the top level, then inside the meta_data JSON
        // text, then campaign_name, and returns "" without looking at the site field.
        String campaignName = attribution.optString("partner_campaign_name");
        if (!TextUtils.isEmpty(campaignName)) {
            return campaignName;
        }
        String matchData = attribution.optString("meta_data");
        if (!TextUtils.isEmpty(matchData)) {
            try {
                JSONObject matchObject = new JSONObject(matchData);
                campaignName = matchObject.optString("partner_campaign_name");
                if (!TextUtils.isEmpty(campaignName)) {
                    return campaignName;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        campaignName = attribution.optString("campaign_name");
        if (!TextUtils.isEmpty(campaignName)) {
            return campaignName;
        }
        return "";
    }

    @Override
    public AttributionInfo getInfo() {
        // The object is its own info record, so callers get the same instance that holds the
        // channel and the referrer.
        return this;
    }

    @Override
    public int getSdkId() {
        return 60006;
    }
}
