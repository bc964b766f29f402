/*
 * Holds one ad as read from a JSON response, where Gson fills each @SerializedName field from its
 * snake_case key, alongside plain fields for display, load, bidding and click state. Helper
 * methods turn raw strings into decisions: which action kind applies, whether the ad can be closed
 * or uses a 302 link, and which image URL comes first. Because it implements Serializable, whole
 * instances can go through Java serialization, which also requires the nested types it holds to be
 * serializable.
 */
package com.torrono.sdk.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


/**
 * AD資料訊息
 */
public class AdContent implements Serializable {


    /**
     * 是否展示
     */
    public boolean isShowing;
    /**
     * 是否展示
     */
    public boolean AdImpressed;
    /**
     * 是否加載結束
     */
    public boolean isLoad;

    public boolean isBidding = false;

    /**
     * 是否橫屏
     */
    public boolean isLandscape;

    /**
     * 換頁間隔時間
     */
    public String refreshInterval;

    /**
     * 關閉間隔時間
     */
    public String videoSkipTime;

    /**
     * 是否點擊
     */
    public boolean clickAd;

    /**
     * 是否支援靜音(0代表不支援, 1代表支援)
     */
    @SerializedName("is_mute")
    public int isMute;

    /**
     * 是否支持CTA(0代表不支援, 1代表支援)
     */
    @SerializedName("is_cta")
    public int isCta;

    public String listenerId;
    /**
     * Gson reads this from the JSON key imp_id; renaming the Java field is fine, but changing the
     * annotation string breaks the mapping.
     */
    @SerializedName("imp_id")
    public String impId;
    /**
     * AD更新間隔時間
     */
    @SerializedName("refresh_time")
    public int refreshTime;
    /**
     * google play更多APP圖標的tag id
     */
    @SerializedName("more_app_tagid")
    public String moreAppTagId;
    /**
     * 主要图片展示数组
     */
    public List<Image> image;
    /**
     * 标题栏目
     */
    public String title;
    /**
     * 描述
     */
    public String desc;
    /**
     * 按钮名称
     */
    @SerializedName("ad_btn")
    public String adBtn;
    /**
     * google play评分
     */
    public float rating;
    /**
     * google play更多APP Icon array
     */
    @SerializedName("more_icon")
    public List<Image> moreIcon;
    /**
     * 视频信息
     */
    public Video video = new Video();
    /**
     * 图标栏目
     */
    public Image icon;
    /**
     * 母包gp链接
     */
    public String link;
    /**
     * 动作类型
     */
    public String action;
    /**
     * 母包gp下载连接
     */
    public String proxyUrl;
    public int priority;

    public long start = 0;
    public String duration;
    public String format;
    public String platform;
    public String html;

    @SerializedName("bid_price")
    public float bidPrice;

    public int showtimes;

    public int closable;
    @SerializedName("cylalix_info")
    public CylaLixInfo cylaLixInfo;
    @SerializedName("ad_type")
    public String adType;

    @SerializedName("intr_exit_link")
    public String intrExitLink;
    @SerializedName("req_id")
    public String reqId;


    @SerializedName("splash_info")

    public SplashInfo splashInfo;

    /**
     * Private with only a getter, so the markup from the JSON key xml can be read but not replaced
     * from outside the class.
     */
    @SerializedName("xml")
    private String vast;

    public String htmlVastCode;

    @SerializedName("reward_info")

    public Reward rewardInfo;


    /**
     * Object fields such as these lists stay null when their key is missing from the JSON, so
     * callers need a null check before iterating.
     */
    @SerializedName("click_trackers")

    public List<String> clickTrackers;

    @SerializedName("imp_trackers")
    public List<String> impTrackers;

    @SerializedName("win_nurl")
    public String winNurl;

    @SerializedName("show_type")
    public String showType;


    @SerializedName("endpage_skip_after")
    public int endpageSkipAfter;

    /**
     * 跳過時間
     */
    @SerializedName("skip_after")
    public int skipAfter;

    @SerializedName("creative_id")
    public String creativeId;

    @SerializedName("deep_link")
    public String deepLink;

    @SerializedName("app_name")
    public String appName;

    @SerializedName("app_ver")
    public String appVer;

    @SerializedName("app_category")
    public String appCategory;

    @SerializedName("app_size")
    public String appSize;

    @SerializedName("app_bundle")
    public String appBundle;

    @SerializedName("app_icon")
    public String appIcon;

    @SerializedName("advertiser_name")
    public String advertiserName;

    @SerializedName("link_type")
    public String linkType;

    @SerializedName("campaign_id")
    public String campaignId;

    public String ctaDesc;


    public String unitid;

    /**
     * 點擊埋點
     */
    private int clickTimes;
    private long clickedTime;

    @SerializedName("website_id")
    public String websiteId;

    public String getVast() {
        return vast;
    }

    /**
     * Returns the url of the first Image, or an empty string when the list is null or empty, so a
     * missing or empty list gives "" rather than an exception.
     */
    public String getFirstImageUrl() {
        if (image != null && !image.isEmpty()) {
            return image.get(0).url;
        }
        return "";
    }

    /**
     * Compares action ignoring case, so "Browser" and "BROWSER" both match, and a null or empty
     * action yields false; the apk and market checks below follow the same pattern.
     */
    public boolean isBrowserAction() {
        if (!TextUtils.isEmpty(action)) {
            return "browser".equalsIgnoreCase(action);
        }
        return false;
    }

    public boolean isApkAction() {
        if (!TextUtils.isEmpty(action)) {
            return "apk".equalsIgnoreCase(action);
        }
        return false;
    }

    public boolean isGpMarketAction() {
        if (!TextUtils.isEmpty(action)) {
            return "market".equalsIgnoreCase(action);
        }
        return false;
    }

    /**
     * Looks only at deepLink, not at action, so it can be true at the same time as one of the
     * action checks above.
     */
    public boolean isDeepLinkAction() {
        if (!TextUtils.isEmpty(deepLink)) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact value 1 means closable; 0, a missing key (default 0) or any other number
     * gives false.
     */
    public boolean isClosable() {
        return closable == 1;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public long getClickedTime() {
        return clickedTime;
    }

    public void setClickedTime(long clickedTime) {
        this.clickedTime = clickedTime;
    }

    /**
     * Unlike the action checks this match is case-sensitive: "market_gp_302" counts but
     * "MARKET_GP_302" does not, and a null linkType gives false.
     */
    public boolean is302Link() {
        if (linkType == null) {
            return false;
        }
        return linkType.equals("market_gp_302")
                || linkType.equals("deeplink_302")
                || linkType.equals("apk_link_302");
    }

    /**
     * Exit dimensions are kept as strings with plain accessors and no JSON key annotation.
     */
    private String exitWidth;
    private String exitHeight;

    public String getExitWidth() {
        return exitWidth;
    }

    public void setExitWidth(String exitWidth) {
        this.exitWidth = exitWidth;
    }

    public String getExitHeight() {
        return exitHeight;
    }

    public void setExitHeight(String exitHeight) {
        this.exitHeight = exitHeight;
    }
}
