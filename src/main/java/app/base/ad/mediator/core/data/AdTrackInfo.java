package app.base.ad.mediator.core.data;

import java.util.Map;

/** What an ad network told about one served ad, for the mediation reports. */
public class AdTrackInfo {
    public String reqId;
    public String impId;
    public String campaignId;
    public String creativeId;
    public int creativeType;
    public Map<String, String> extras;
    public long playSec;
    public boolean played;
    public boolean downloadOk;
    public String playScene;

    public String getReqId() { return reqId; }

    public String getImpId() { return impId; }

    public String getCampaignId() { return campaignId; }

    public String getCreativeId() { return creativeId; }

    public int getCreativeType() { return creativeType; }

    public Map<String, String> getExtras() { return extras; }

    public long getPlaySec() { return playSec; }

    public boolean isPlayed() { return played; }

    public boolean isDownloadOk() { return downloadOk; }

    public String getPlayScene() { return playScene; }
}
