/*
 * Holds one ad as parsed from JSON by Gson: the @SerializedName keys map snake_case JSON names
 * onto fields, fields without that annotation use their own names as keys, and every field starts
 * with a non-null default, so absent keys leave empty strings, zeros, false or empty lists.
 * Alongside the server fields sit vast-prefixed fields for values taken from a VAST document. The
 * link, deep-link and impression getters choose between the two sources, preferring the VAST value
 * whenever it is non-empty and otherwise falling back to the plain field.
 */
package com.torrono.sdk.core.data.model.old;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdContent implements Serializable {
    public String action = "";
    public boolean isBidding;
    public String proxyUrl = "";
    public String listenerId = "";
    @SerializedName("refresh_time")
    public int refreshTime = 0;
    public String ctaDesc = "";
    @SerializedName("skip_after")
    public int skipAfter = 0;
    public String link = "";
    @SerializedName("intr_exit_link")
    public String intrExitLink = "";
    public String platform = "";
    public String refreshInterval = "";
    public String duration = "";
    public int priority = 0;
    public int showtimes = 0;
    public String title = "";
    public String desc = "";
    public String html = "";
    public float rating = 0.0f;
    /**
     * Stored as an int flag rather than a boolean; isClosable treats only the value 1 as closable,
     * so 0, 2 or any other number means not closable.
     */
    public int closable = 0;
    private int clickTimes = 0;
    private long clickedTime = 0;
    @SerializedName("website_id")
    public String websiteId = "";
    public String format = "";
    public boolean clickAd = false;
    public boolean AdImpressed = false;
    public boolean isShowing = false;
    public long start = 0;
    public String unitid = "";
    @SerializedName("h5_link")
    public String h5Link = "";
    public boolean isLoad = false;

    public long getClickedTime() {
        return this.clickedTime;
    }

    /**
     * A mismatch is only logged, never thrown: when both values are non-null and differ, an error
     * is written and the method carries on. Example: vastDeepLink "" and deepLink "abc" differ, so
     * the error is logged, then the empty VAST value falls back and "abc" is returned.
     */
    public String getDeepLink() {
        String str = this.vastDeepLink;
        if (!(str == null || this.deepLink == null || str.equals(this.deepLink))) {
            FLog.INSTANCE.error("getLink \u5f02\u5e38:vastDeepLink-" + this.vastDeepLink + ";deepLink-"
                    + this.deepLink, FLog.Level.ERROR);
        }
        String vastLink = this.vastDeepLink;
        return (vastLink == null || vastLink.equals("")) ? this.deepLink : this.vastDeepLink;
    }

    public String getExitHeight() {
        return this.exitHeight;
    }

    public String getExitWidth() {
        return this.exitWidth;
    }

    /**
     * Returns the url of the first entry only; a null or empty image list gives an empty string
     * instead of an exception.
     */
    public String getFirstImageUrl() {
        List<Image> list = this.image;
        return (list == null || list.isEmpty()) ? "" : this.image.get(0).url;
    }

    /**
     * Picks the first non-empty source in order: the VAST impression monitors, then impTrackers,
     * then a fresh empty ArrayList. The chosen field's own list is returned, not a copy, so adding
     * to it changes this ad.
     */
    public List<String> getImpressionList() {
        List<String> list = this.vastImpressionMonitor;
        if (list != null && !list.isEmpty()) {
            return this.vastImpressionMonitor;
        }
        List<String> trackers = this.impTrackers;
        return (trackers == null || trackers.isEmpty()) ? new ArrayList() : this.impTrackers;
    }

    /**
     * Same resolution as getDeepLink, applied to the click link: a difference between non-null
     * vastAdLink and link is logged, and then vastAdLink is returned unless it is null or empty.
     */
    public String getLink() {
        String str = this.vastAdLink;
        if (!(str == null || this.link == null || str.equals(this.link))) {
            FLog.INSTANCE.error("getLink \u5f02\u5e38:vastAdLink-" + this.vastAdLink + ";link-" + this.link,
                    FLog.Level.ERROR);
        }
        String vastLink = this.vastAdLink;
        return (vastLink == null || vastLink.equals("")) ? this.link : this.vastAdLink;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public boolean isClosable() {
        return this.closable == 1;
    }

    public String getVast() {
        return this.vast;
    }

    @SerializedName("req_id")
    public String reqId = "";
    @SerializedName("imp_id")
    public String impId = "";
    @SerializedName("campaign_id")
    public String campaignId = "";
    @SerializedName("creative_id")
    public String creativeId = "";
    @SerializedName("ad_type")
    public String adType = "";

    @SerializedName("app_bundle")
    public String appBundle = "";

    @SerializedName("deep_link")
    public String deepLink = "";
    public String htmlVastCode = "";
    @SerializedName("app_ver")
    public String appVer = "";

    @SerializedName("is_mute")
    public int isMute = 0;

    @SerializedName("is_cta")
    public int isCta = 0;

    @SerializedName("show_type")
    public String showType = "";

    @SerializedName("ad_btn")
    public String adBtn = "";

    @SerializedName("app_name")
    public String appName = "";

    @SerializedName("app_icon")
    public String appIcon = "";

    @SerializedName("app_size")
    public String appSize = "";

    @SerializedName("app_category")
    public String appCategory = "";

    @SerializedName("advertiser_name")
    public String advertiserName = "";

    @SerializedName("win_nurl")
    public String winNurl = "";

    @SerializedName("click_trackers")
    public List<String> clickTrackers = new ArrayList();

    @SerializedName("imp_trackers")
    public List<String> impTrackers = new ArrayList();

    @SerializedName("more_icon")
    public List<Image> moreIcon = new ArrayList();

    public List<Image> image = new ArrayList();

    public Image icon = new Image();

    public Video video = new Video();

    @SerializedName("more_app_tagid")
    public String moreAppTagId = "";

    /**
     * Gson fills this from the JSON key xml rather than vast, and other code reaches it only
     * through getVast and setVast.
     */
    @SerializedName("xml")
    private String vast = "";

    @SerializedName("reward_info")
    public Reward rewardInfo = new Reward();
    public String videoSkipTime = "";
    public boolean isLandscape = false;

    @SerializedName("link_type")
    public String linkType = "";

    @SerializedName("endpage_skip_after")
    public int endpageSkipAfter = 0;
    @SerializedName("splash_info")
    public SplashInfo splashInfo = new SplashInfo();
    @SerializedName("cylalix_info")
    public CylaLixInfo cylaLixInfo = new CylaLixInfo();
    private String exitWidth = "";
    private String exitHeight = "";
    private String videoId = "";

    @SerializedName("bid_price")
    public float bidPrice = 0.0f;

    /**
     * When non-empty, vastImpressionMonitor, vastAdLink and vastDeepLink take precedence over
     * impTrackers, link and deepLink in the getters above, so setting them changes what callers
     * receive.
     */
    public List<String> vastImpressionMonitor = new LinkedList();
    public List<String> vastClickMonitor = new LinkedList();
    public String vastImageUrl = "";
    public int vastImageWidth = 0;
    public int vastImageHeight = 0;
    public String vastJsCode = "";
    public String vastAdLink = "";
    public String vastDeepLink = "";
    public FlatAdModel.AdVideo vastVideo = new FlatAdModel.AdVideo();
    public String vastTitle = "";
    public String vastDesc = "";
    public String vastVideoSkipTime = "";
    public Boolean vastIsLandscape = Boolean.FALSE;
    public String vastIconUrl = "";

    public void setClickedTime(long clickedTime) {
        this.clickedTime = clickedTime;
    }

    public void setExitHeight(String value) {
        this.exitHeight = value;
    }

    public void setExitWidth(String value) {
        this.exitWidth = value;
    }

    public void setVast(String value) {
        this.vast = value;
    }

    public void setVideoId(String value) {
        this.videoId = value;
    }

    /**
     * Matches by substring, so any linkType containing 302, such as "302" or "link302", gives
     * true; null, or text without it, gives false.
     */
    public boolean is302Link() {
        if (this.linkType == null) {
            return false;
        }
        return this.linkType.contains("302");
    }

    private String htmlClickUrl = "";

    public String getHtmlClickUrl() {
        return this.htmlClickUrl;
    }

    public void setHtmlClickUrl(String value) {
        this.htmlClickUrl = value;
    }
}
