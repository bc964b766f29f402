/*
 * Holds a flat, Gson-mapped view of one ad and converts it to and from the older AdContent model.
 * The constructor values come from JSON keys or from formAdContent. The mutable vars after them
 * hold runtime state and data taken from a VAST document. For a model read from JSON, the vast*
 * fields stay null until parsingVastData fills them; once set, adDeepLink, adLink, getImpTrackers,
 * getClickTrackers and getAdTitle prefer them over the plain fields. formAdContent and toAdContent
 * copy field by field between the two models, turning nulls into empty strings or zeros; on an
 * exception they log it, report a parse error and return an empty object.
 */
package com.torrono.sdk.core.data.model

import app.ad.params.RequestParams
import app.vast.parse.VastParser
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.data.model.old.Image
import com.torrono.sdk.core.data.model.old.Video
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor value defaults to null or an empty list, so FlatAdModel() is the empty model
 * that formAdContent returns on null input or on failure. h5_link has no SerializedName, so Gson
 * matches it by its own field name.
 */
open class FlatAdModel(
    @SerializedName("action") val action: String? = null,
    @SerializedName("ad_btn") val ad_btn: String? = null,
    @SerializedName("ad_type") val ad_type: String? = null,
    @SerializedName("advertiser_name") val advertiser_name: String? = null,
    @SerializedName("app_bundle") val app_bundle: String? = null,
    @SerializedName("app_category") val app_category: String? = null,
    @SerializedName("app_icon") val app_icon: String? = null,
    @SerializedName("app_size") val app_size: String? = null,
    @SerializedName("app_ver") val app_ver: String? = null,
    @SerializedName("app_name") val app_name: String? = null,
    @SerializedName("bid_price") val bid_price: Float? = null,
    @SerializedName("campaign_id") val campaign_id: String? = null,
    @SerializedName("click_trackers") val click_trackers: List<String> = emptyList(),
    @SerializedName("closable") val closable: Int? = null,
    @SerializedName("creative_id") val creative_id: String? = null,
    @SerializedName("cta_desc") val cta_desc: String? = null,
    @SerializedName("deep_link") val deep_link: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("endpage_skip_after") val endpage_skip_after: Int? = null,
    @SerializedName("html") val html: String? = null,
    val h5_link: String? = null,
    @SerializedName("icon") val icon: AdImage? = null,
    @SerializedName("imp_id") val imp_id: String? = null,
    @SerializedName("imp_trackers") val imp_trackers: List<String> = emptyList(),
    @SerializedName("industry_key") val industry_key: String? = null,
    @SerializedName("intr_exit_link") val intr_exit_link: String? = null,
    @SerializedName("is_cta") val is_cta: Int? = null,
    @SerializedName("is_mute") val is_mute: Int? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("link_type") val link_type: String? = null,
    @SerializedName("more_icon") val more_icon: List<AdImage> = emptyList(),
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("priority") val priority: Int? = null,
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("refresh_interval") val refresh_interval: Int? = null,
    @SerializedName("refresh_time") val refresh_time: Int? = null,
    @SerializedName("req_id") val req_id: String? = null,
    @SerializedName("show_type") val show_type: String? = null,
    @SerializedName("showtimes") val showtimes: Int? = null,
    @SerializedName("skip_after") val skip_after: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("unitid") val unitid: String? = null,
    @SerializedName("website_id") val website_id: String? = null,
    @SerializedName("win_dsp_id") val win_dsp_id: Int? = null,
    @SerializedName("win_nurl") val win_nurl: String? = null,
    @SerializedName("xml") val vast: String? = null,
    @SerializedName("reward_info") val reward_info: Reward? = null,
    @SerializedName("more_app_tagid") val more_app_tagid: String? = null,
    @SerializedName("splash_info") val splash_info: SplashInfo? = null,
    @SerializedName("cylalix_info") val cylalix_info: CylaLixInfo? = null,
    @SerializedName("image") val image: List<AdImage> = emptyList(),
    @SerializedName("video") val video: AdVideo? = null,
    @SerializedName("videoId") val videoId: String? = null,
) : Serializable {
    // Prefers the deep link parsed from VAST, falling back to deep_link.
    val adDeepLink: String
        get() {
            // A null or empty vastDeepLink falls through to deep_link. formAdContent stores ""
            // when the source has no VAST deep link, so such models use deep_link. When the two
            // differ, the mismatch is only logged and the VAST value still wins. Example:
            // vastDeepLink "x" and deep_link "y" log an error and return "x".
            vastDeepLink?.let {
                if (it.isNotEmpty()) {
                    if (it != deep_link) {
                        FLog.error("vastDeepLink 与 deep_link 不相等,vastDeepLink:$vastDeepLink,deep_link:$deep_link")
                    }
                    return it
                }
            }
            // Never returns null: if neither value is set, the result is an empty string.
            return deep_link ?: ""
        }

    // Order of preference: HTML click url, VAST link, then link.
    val adLink: String get() {
        // htmlClickUrl is non-null and starts as "", so it takes priority only once formAdContent
        // or other code has stored a non-empty value in it.
        if (htmlClickUrl.isNotEmpty()) {
            return htmlClickUrl
        }
        vastAdLink?.let {
            if (it.isNotEmpty()) {
                // As in adDeepLink, a difference from link is only logged and the VAST link is
                // still returned.
                if (it != link) {
                    FLog.error("vastLink 与 link 不相等,vastLink:$vastAdLink,link:$link")
                }
                return it
            }
        }
        return link ?: ""
    }

    // The vars from here down are not constructor values. Each new instance starts at these
    // defaults, Gson annotations do not name them, and formAdContent and toAdContent copy them one
    // by one.
    var duration: String? = null

    var videoSkipTime: String? = null

    var isLandscape = false

    var isLoad: Boolean = false

    // Starts at 0 rather than null. toAdContent also maps a null start to 0, so after conversion 0
    // and unset cannot be told apart.
    var start: Long? = 0

    var proxyUrl: String? = null

    var clickAd: Boolean = false

    var AdImpressed: Boolean = false

    var clickedTime: Long? = null

    var listenerId: String? = null

    var format: String? = null

    var isShowing: Boolean = false

    var exitWidth: String? = null

    var exitHeight: String? = null

    // vastImpressionMonitor and vastClickMonitor are null until parsingVastData or formAdContent
    // sets them. getImpTrackers and getClickTrackers treat null and empty alike.
    var vastImpressionMonitor: List<String>? = null

    var vastClickMonitor: List<String>? = null

    var vastIconUrl: String? = null

    var vastImageUrl: String? = null

    var vastImageWidth: Int? = null

    var vastImageHeight: Int? = null

    var vastJsCode: String? = null

    var vastAdLink: String? = null

    var vastDeepLink: String? = null

    var htmlVastCode: String? = null

    // Non-null with "" as the default, which adLink reads as "no HTML click url".
    var htmlClickUrl: String = ""

    // parsingVastData writes into this object's fields rather than replacing it. formAdContent and
    // toAdContent hand the object over as is instead of building a new AdVideo.
    var vastVideo: AdVideo = AdVideo()

    var vastTitle: String? = null

    var vastDesc: String? = null

    var vastVideoSkipTime: String? = null

    // null means not determined; toAdContent turns it into false.
    var vastIsLandscape: Boolean? = null

    fun is302Link(): Boolean {
        // Substring match, so a link_type of "deeplink_302" makes both this and isDeep302Link
        // true. A null link_type gives false.
        return link_type?.contains("302") ?: false
    }

    fun isDeep302Link(): Boolean {
        // Any value that passes this check also passes is302Link, so test this one first when the
        // two cases must be told apart.
        return link_type?.contains("deeplink_302") ?: false
    }

    fun getImpTrackers(): List<String> {
        // A non-empty VAST list replaces imp_trackers entirely; nothing is merged. Example:
        // vastImpressionMonitor [] with imp_trackers [u1] returns [u1], while [v1] returns only
        // [v1].
        return if (!vastImpressionMonitor.isNullOrEmpty()) {
            vastImpressionMonitor!!
        } else {
            imp_trackers
        }
    }

    fun getClickTrackers(): List<String> {
        // Same rule as getImpTrackers: a non-empty VAST click list replaces click_trackers rather
        // than adding to them.
        return if (!vastClickMonitor.isNullOrEmpty()) {
            vastClickMonitor!!
        } else {
            click_trackers
        }
    }

    fun getAdTitle(): String {
        // Only a non-empty vastTitle wins. formAdContent stores "" when the source had none, so
        // an empty vastTitle falls through to title.
        return vastTitle?.takeIf { it.isNotEmpty() } ?: (title ?: "")
    }


    // Reward settings read from reward_info. toAdContent copies them into the older Reward type,
    // mapping nulls to "" and 0.
    data class Reward(
        @SerializedName("reward_notify_url") val reward_notify_url: String? = null,
        @SerializedName("remain_sec") val remain_sec: Int? = null,
    ) : Serializable

    data class CylaLixInfo(
        @SerializedName("vendor_key") val vendor_key: String? = null,
        @SerializedName("verification_parameters") val verification_parameters: String? = null,
        @SerializedName("verify_url") val verify_url: String? = null,
    ) : Serializable

    data class SplashInfo(
        @SerializedName("is_brand") val is_brand: Int? = null,
        @SerializedName("uniq_id") val uniq_id: String? = null,
        @SerializedName("start_at") val start_at: Int? = null,
        @SerializedName("end_at") val end_at: Int? = null,
    ) : Serializable

    // Positional order is h, url, w, and formAdContent relies on it when it builds AdImage without
    // argument names. AdVideo puts w before url instead, so keep both orders in mind when editing
    // either class.
    data class AdImage(
        @SerializedName("h") val h: Int? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("w") val w: Int? = null,
    ) : Serializable

    // Fields are var so that parsingVastData can overwrite the size, url, duration and tracker
    // lists on vastVideo. Positional order is h, w, url, duration, then the five tracker lists and
    // adBtnJumpType, which matches formAdContent's unnamed call.
    data class AdVideo(
        @SerializedName("h") var h: Int? = null,
        @SerializedName("w") var w: Int? = null,
        @SerializedName("url") var url: String? = null,
        @SerializedName("duration") var duration: String? = null,
        @SerializedName("imp_trackers") var imp_trackers: List<String> = emptyList(),
        @SerializedName("imp2_trackers") var imp2_trackers: List<String> = emptyList(),
        @SerializedName("imp5_trackers") var imp5_trackers: List<String> = emptyList(),
        @SerializedName("imp7_trackers") var imp7_trackers: List<String> = emptyList(),
        @SerializedName("impf_trackers") var impf_trackers: List<String> = emptyList(),
        @SerializedName("adBtnJumpType") val adBtnJumpType: Int? = null,
    ) : Serializable

    // Fills the vast* fields from the VAST xml, if there is one.
    fun parsingVastData() {
        // A null vast skips everything and leaves every vast* field as it was. formAdContent
        // stores "" rather than null, so models built there still reach the parser.
        vast?.let { vastData ->
            try {
                // Anything the parser reports through the callback is dropped. Only a thrown
                // exception reaches the catch below.
                val vastJsonData = VastParser.instance.parse(vastData) { _, _ -> }
                // The assignments run in order with no rollback. If a later getter throws, the
                // fields set before it keep their new values and the rest keep their old ones.
                vastImpressionMonitor = vastJsonData.getImpressions()
                vastAdLink = vastJsonData.getFallbackLink()
                vastDeepLink = vastJsonData.getDistinctClickThrough()
                vastClickMonitor = vastJsonData.getClickTrackings()
                vastIconUrl = vastJsonData.getIconContent()
                vastImageUrl = vastJsonData.getImageUrl()
                vastImageWidth = vastJsonData.getCompanionWidth()
                vastImageHeight = vastJsonData.getCompanionHeight()
                vastJsCode = vastJsonData.getCompanionHtmlResource()
                // vastTitle is filled from getAdSystem; getAdTitle shows it whenever it is
                // non-empty.
                vastTitle = vastJsonData.getAdSystem()
                vastDesc = vastJsonData.getDescription()
                vastVideoSkipTime = vastJsonData.getSkipOffset()
                // Strictly greater: a 1280 by 720 media file gives true, and a square 720 by 720
                // file gives false.
                vastIsLandscape =
                    vastJsonData.getMediaFileWidth() > vastJsonData.getMediaFileHeight()
                // Size, url and duration come from the first media file, and they are written into
                // the existing vastVideo object.
                vastVideo.w = vastJsonData.getFirstMediaFileWidth()
                vastVideo.h = vastJsonData.getFirstMediaFileHeight()
                vastVideo.url = vastJsonData.getFirstMediaFileUrl()
                vastVideo.duration = vastJsonData.getFirstDuration()
                // The five lists follow the VAST progress events: start, first quartile, midpoint,
                // third quartile and complete map to imp, imp2, imp5, imp7 and impf.
                vastVideo.imp_trackers = vastJsonData.getTrackingUrls("start")
                vastVideo.imp2_trackers = vastJsonData.getTrackingUrls("firstQuartile")
                vastVideo.imp5_trackers = vastJsonData.getTrackingUrls("midpoint")
                vastVideo.imp7_trackers = vastJsonData.getTrackingUrls("thirdQuartile")
                vastVideo.impf_trackers = vastJsonData.getTrackingUrls("complete")
            } catch (e: Exception) {
                // The error is only logged. Unlike in the two converters below, no parse-error
                // event is sent.
                FLog.error(e)
            }
        }
    }

    companion object {
        /**
         * Builds a FlatAdModel from an AdContent. It does not call parsingVastData, so the vast*
         * values come only from content's own fields.
         */
        fun formAdContent(content: AdContent?): FlatAdModel {
            // A null content is reported as "data is null" and yields a model whose fields are
            // null or empty lists. A successful conversion produces "" and 0 instead, so code
            // checking for null sees the two results differently.
            if (content == null) {
                EventTrack.trackParseError("data is null")
                return FlatAdModel()
            }
            // refresh_interval is parsed from a string: "30" gives 30, while "abc" or null gives
            // 0. industry_key is always "" and win_dsp_id always 0, whatever content holds.
            // bid_price, closable, priority and the other nullable numbers pass through and may
            // stay null.
            try {
                // Missing strings become "" and most missing numbers become 0. icon, reward_info,
                // splash_info, cylalix_info and video are always non-null objects here, so a null
                // check on them cannot tell whether the source had them.
                return FlatAdModel(
                    action = content.action ?: "",
                    ad_btn = content.adBtn ?: "",
                    ad_type = content.adType ?: "",
                    advertiser_name = content.advertiserName ?: "",
                    app_bundle = content.appBundle ?: "",
                    app_category = content.appCategory ?: "",
                    app_icon = content.appIcon ?: "",
                    app_size = content.appSize ?: "",
                    app_ver = content.appVer ?: "",
                    app_name = content.appName ?: "",
                    bid_price = content.bidPrice,
                    campaign_id = content.campaignId ?: "",
                    click_trackers = content.clickTrackers ?: ArrayList(),
                    closable = content.closable,
                    creative_id = content.creativeId ?: "",
                    cta_desc = content.ctaDesc ?: "",
                    deep_link = content.deepLink ?: "",
                    desc = content.desc ?: "",
                    endpage_skip_after = content.endpageSkipAfter,
                    html = content.html ?: "",
                    h5_link = content.h5Link ?: "",
                    icon = AdImage(content.icon?.h ?: 0, content.icon?.url ?: "", content.icon?.w ?: 0),
                    imp_id = content.impId ?: "",
                    imp_trackers = content.impTrackers ?: ArrayList(),
                    industry_key = "",
                    intr_exit_link = content.intrExitLink ?: "",
                    is_cta = content.isCta,
                    is_mute = content.isMute,
                    link = content.link ?: "",
                    link_type = content.linkType ?: "",
                    more_icon = content.moreIcon?.map { AdImage(it.h ?: 0, it.url ?: "", it.w ?: 0) } ?: emptyList(),
                    platform = content.platform ?: "",
                    priority = content.priority,
                    rating = content.rating,
                    refresh_interval = content.refreshInterval?.toIntOrNull() ?: 0,
                    refresh_time = content.refreshTime,
                    req_id = content.reqId ?: "",
                    show_type = content.showType ?: "",
                    showtimes = content.showtimes,
                    skip_after = content.skipAfter,
                    title = content.title ?: "",
                    unitid = content.unitid ?: "",
                    website_id = content.websiteId ?: "",
                    win_dsp_id = 0,
                    win_nurl = content.winNurl ?: "",
                    vast = content.vast ?: "",
                    reward_info = Reward(content.rewardInfo?.reward_notify_url ?: "", content.rewardInfo?.remain_sec ?: 0),
                    more_app_tagid = content.moreAppTagId ?: "",
                    splash_info = SplashInfo(content.splashInfo?.is_brand, content.splashInfo?.uniq_id, content.splashInfo?.start_at, content.splashInfo?.end_at),
                    cylalix_info = com.torrono.sdk.core.data.model.FlatAdModel.CylaLixInfo(
                        content.cylaLixInfo?.vendorKey,
                        content.cylaLixInfo?.verificationParameters,
                        content.cylaLixInfo?.verifyUrl
                    ),
                    image = content.image?.map { AdImage(it.h ?: 0, it.url ?: "", it.w ?: 0) } ?: emptyList(),
                    video = AdVideo(
                        content.video?.h ?: 0,
                        content.video?.w ?: 0,
                        content.video?.url ?: "",
                        content.video?.duration ?: "",
                        content.video?.imp_trackers ?: emptyList(),
                        content.video?.imp2_trackers ?: emptyList(),
                        content.video?.imp5_trackers ?: emptyList(),
                        content.video?.imp7_trackers ?: emptyList(),
                        content.video?.impf_trackers ?: emptyList(),
                        content.video?.adBtnJumpType ?: 0
                    ),
                    videoId = content.videoId ?: ""
                ).apply {
                        // These vars are not constructor parameters, so they are set in apply on
                        // the new instance after construction.
                        htmlVastCode = content.htmlVastCode ?: ""
                        videoSkipTime = content.videoSkipTime ?: ""
                        duration = content.duration ?: ""
                        isLandscape = content.isLandscape
                        isLoad = content.isLoad
                        start = content.start
                        proxyUrl = content.proxyUrl ?: ""
                        clickAd = content.clickAd
                        AdImpressed = content.AdImpressed
                        clickedTime = content.clickedTime
                        listenerId = content.listenerId ?: ""
                        format = content.format ?: ""
                        isShowing = content.isShowing
                        exitWidth = content.exitWidth ?: ""
                        exitHeight = content.exitHeight ?: ""
                        // The VAST tracker lists pass through as they are and may be null, unlike
                        // the string fields around them, which become "".
                        vastImpressionMonitor = content.vastImpressionMonitor
                        vastClickMonitor = content.vastClickMonitor
                        vastIconUrl = content.vastIconUrl ?: ""
                        vastImageUrl = content.vastImageUrl ?: ""
                        vastImageWidth = content.vastImageWidth
                        vastImageHeight = content.vastImageHeight
                        vastJsCode = content.vastJsCode ?: ""
                        vastAdLink = content.vastAdLink ?: ""
                        vastDeepLink = content.vastDeepLink ?: ""
                        vastVideo = content.vastVideo
                        vastTitle = content.vastTitle ?: ""
                        vastDesc = content.vastDesc ?: ""
                        vastVideoSkipTime = content.vastVideoSkipTime ?: ""
                        vastIsLandscape = content.vastIsLandscape
                        vastIconUrl = content.vastIconUrl ?: ""
                        htmlClickUrl = content.htmlClickUrl ?: ""
                    }
            } catch (e: Exception) {
                // An exception from any getter or constructor above ends here. It is logged and
                // reported with event params built from content's ad type, and the caller gets an
                // empty model instead of the exception.
                FLog.error(e)
                EventTrack.trackParseError(
                    "flatModel parse error",
                    e.message,
                    "",
                    RequestParams.buildAdEventParams(content.adType, content)
                )
                return FlatAdModel()
            }
        }

        /**
         * Reverse of formAdContent. It builds a fresh AdContent and fills it field by field,
         * turning nulls into "", 0, 0f, false or empty lists.
         */
        fun toAdContent(data: FlatAdModel): AdContent {
            try {
                val content = AdContent()
                content.reqId = data.req_id ?: ""
                content.impId = data.imp_id ?: ""
                content.unitid = data.unitid ?: ""
                content.campaignId = data.campaign_id ?: ""
                content.creativeId = data.creative_id ?: ""
                content.adType = data.ad_type ?: ""
                content.action = data.action ?: ""
                content.title = data.title ?: ""
                content.desc = data.desc ?: ""
                content.appBundle = data.app_bundle ?: ""
                content.deepLink = data.deep_link ?: ""
                content.htmlVastCode = data.htmlVastCode ?: ""
                content.appVer = data.app_ver ?: ""
                content.isMute = data.is_mute ?: 0
                content.refreshTime = data.refresh_time ?: 0
                content.isCta = data.is_cta ?: 0
                content.ctaDesc = data.cta_desc ?: ""
                content.skipAfter = data.skip_after ?: 0
                content.showType = data.show_type ?: ""
                content.link = data.link ?: ""
                content.adBtn = data.ad_btn ?: ""
                content.platform = data.platform ?: ""
                // A null becomes "" here, and formAdContent turns "" back into 0, so a round trip
                // maps null to 0. A value of 15 goes to "15" and back to 15.
                content.refreshInterval = data.refresh_interval?.toString() ?: ""
                content.appName = data.app_name ?: ""
                content.appIcon = data.app_icon ?: ""
                content.appSize = data.app_size ?: ""
                content.closable = data.closable ?: 0
                content.appCategory = data.app_category ?: ""
                content.advertiserName = data.advertiser_name ?: ""
                content.priority = data.priority ?: 0
                content.showtimes = data.showtimes ?: 0
                content.winNurl = data.win_nurl ?: ""
                content.closable = data.closable ?: 0
                content.impTrackers = data.imp_trackers
                content.clickTrackers = data.click_trackers
                // Images go back into the older Image type, with a missing w, h or url mapped to 0
                // or "".
                content.image = data.image.map { it ->
                    Image().apply {
                    w = it.w ?: 0
                    h = it.h ?: 0
                    url = it.url ?: ""
                }
            }
                // icon is always created, even when data.icon is null, which gives a 0 by 0 image
                // with an empty url.
                content.icon = Image().apply {
                    w = data.icon?.w ?: 0
                    h = data.icon?.h ?: 0
                    url = data.icon?.url ?: ""
                }
                content.moreIcon = data.more_icon.map { it ->
                    Image().apply {
                        w = it.w ?: 0
                        h = it.h ?: 0
                        url = it.url ?: ""
                    }
                }
                // video is always created as well, with zero sizes, empty strings and empty
                // tracker lists for a null data.video.
                content.video = Video().apply {
                    w = data.video?.w ?: 0
                    h = data.video?.h ?: 0
                    url = data.video?.url ?: ""
                    duration = data.video?.duration ?: ""
                    imp_trackers = data.video?.imp_trackers ?: ArrayList()
                    imp2_trackers = data.video?.imp2_trackers ?: ArrayList()
                    imp5_trackers = data.video?.imp5_trackers ?: ArrayList()
                    imp7_trackers = data.video?.imp7_trackers ?: ArrayList()
                    impf_trackers = data.video?.impf_trackers ?: ArrayList()
                    adBtnJumpType = data.video?.adBtnJumpType ?: 0
                }
                // A null bid price becomes 0f, so after conversion an unpriced ad and a zero bid
                // look the same.
                content.bidPrice = data.bid_price ?: 0f
                content.html = data.html ?: ""
                content.h5Link = data.h5_link ?: ""
                content.vast = data.vast ?: ""
                content.rewardInfo = com.torrono.sdk.core.data.model.old.Reward().apply {
                    reward_notify_url = data.reward_info?.reward_notify_url ?: ""
                    remain_sec = data.reward_info?.remain_sec ?: 0
                }
                    content.videoSkipTime = data.videoSkipTime ?: ""
                    content.duration = data.duration ?: ""
                    content.isLandscape = data.isLandscape
                    content.isLoad = data.isLoad
                    // Null start and clickedTime both become 0.
                    content.start = data.start ?: 0
                    content.proxyUrl = data.proxyUrl ?: ""
                    content.moreAppTagId = data.more_app_tagid ?: ""
                    content.rating = data.rating ?: 0f
                    content.clickAd = data.clickAd
                    content.AdImpressed = data.AdImpressed
                    content.websiteId = data.website_id ?: ""
                    content.linkType = data.link_type ?: ""
                    content.clickedTime = data.clickedTime ?: 0L
                    content.listenerId = data.listenerId ?: ""
                    content.format = data.format ?: ""
                    content.isShowing = data.isShowing
                    content.endpageSkipAfter = data.endpage_skip_after ?: 0
                    // splashInfo and cylaLixInfo are always built, with nulls mapped to 0 and "".
                    content.splashInfo = com.torrono.sdk.core.data.model.old.SplashInfo().apply {
                        is_brand = data.splash_info?.is_brand ?: 0
                        uniq_id = data.splash_info?.uniq_id ?: ""
                        start_at = data.splash_info?.start_at ?: 0
                        end_at = data.splash_info?.end_at ?: 0
                    }
                    content.cylaLixInfo = com.torrono.sdk.core.data.model.old.CylaLixInfo().apply {
                        vendorKey = data.cylalix_info?.vendor_key ?: ""
                        verificationParameters = data.cylalix_info?.verification_parameters ?: ""
                        verifyUrl = data.cylalix_info?.verify_url ?: ""
                    }
                    content.intrExitLink = data.intr_exit_link ?: ""
                    content.exitWidth = data.exitWidth ?: ""
                    content.exitHeight = data.exitHeight ?: ""
                    // Null VAST tracker lists become empty lists, which getImpTrackers and
                    // getClickTrackers treat the same as null.
                    content.vastImpressionMonitor = data.vastImpressionMonitor ?: emptyList()
                    content.vastClickMonitor = data.vastClickMonitor ?: emptyList()
                    content.vastImageUrl = data.vastImageUrl ?: ""
                    content.vastImageWidth = data.vastImageWidth ?: 0
                    content.vastImageHeight = data.vastImageHeight ?: 0
                    content.vastJsCode = data.vastJsCode ?: ""
                    content.vastAdLink = data.vastAdLink ?: ""
                    content.vastDeepLink = data.vastDeepLink ?: ""
                    content.vastVideo = data.vastVideo
                    content.vastTitle = data.vastTitle ?: ""
                    content.vastDesc = data.vastDesc ?: ""
                    content.vastVideoSkipTime = data.vastVideoSkipTime ?: ""
                    // An undetermined orientation (null) becomes false here, so after conversion
                    // it reads as not landscape.
                    content.vastIsLandscape = data.vastIsLandscape ?: false
                    content.vastIconUrl = data.vastIconUrl ?: ""
                    content.htmlClickUrl = data.htmlClickUrl
                    content.videoId = data.videoId ?: ""
                    return content
            } catch (e: Exception) {
                // The failure report uses only ad_type and unitid, each defaulting to "". The
                // caller receives an empty AdContent() rather than a partly filled one.
                FLog.error(e)
                EventTrack.trackParseError(
                    "adContent parse error",
                    e.message,
                    "",
                    RequestParams.buildAdUnitParams(data.ad_type ?: "", data.unitid ?: "")
                )
                return AdContent()
            }
        }
    }
}
