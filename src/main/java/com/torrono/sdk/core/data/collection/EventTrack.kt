/*
 * Collects SDK analytics events. Each public track method builds a map of string fields, and
 * doAdTrack adds the action name and a formatted timestamp. track then asks isSaveTrack whether
 * the event passes sampling before handing it to the repository from DataModule inside
 * launchOnMain. Two integers travel with every event: level is forwarded to the repository
 * unchanged, while sampleLevel selects which sampling rate in DataModule.config applies.
 * Caller-supplied data maps are merged after the fixed fields, so their keys replace a fixed field
 * of the same name; getMsg trims error messages to one line and buildAdParams assembles common ad
 * identification fields.
 */
package com.torrono.sdk.core.data.collection

import app.util2.DeviceInfo
import app.util2.TimeUtil
import app.util2.launchOnMain
import ad.cache.OfflineAdConfig
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.koin.RunTimeVariate
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.koin.DataModule

object EventTrack {
    /**
     * The keys and values below are written verbatim into event maps, so changing a string changes
     * what every stored row contains for that field.
     */
    const val ACTION = "action"
    const val ADCONTENT_ERROR = "adContent parse error"
    const val AD_CACHE = "ad_cache"
    const val AD_CLICK = "ad_click"
    const val AD_CLICK_COR_LAB = "ad_click_cor_lab"
    const val AD_CLICK_MUTE = "ad_click_mute"
    const val AD_CLICK_RESULT = "ad_click_result"
    const val AD_CLOSE = "ad_close"
    const val AD_CONFIRM_CLOSE = "ad_confirm_close"
    const val AD_DOWNLOAD = "ad_download"
    const val AD_DOWNLOAD_APK = "ad_download_apk"
    const val AD_DRAW = "ad_draw"
    const val AD_DRAW_ENTRY = "ad_interactive_visible"
    const val AD_DRAW_HTML = "ad_draw_html"
    const val AD_DRAW_IMAGE = "ad_draw_image"
    const val AD_DRAW_VIDEO = "ad_draw_video"
    const val AD_GAME_RECOMMEND = "ad_game_recommend"
    const val AD_HTML_CLOSE = "ad_html_close"
    const val AD_HTML_REDIRECT = "ad_html_redirect"
    const val AD_IMP = "ad_imp"
    const val AD_LOAD = "ad_load"
    const val AD_LOAD_5s_Fail = "ad_load_5sfail"
    const val AD_LOAD_CACHE = "ad_load_cache"
    const val AD_LOAD_NO_INIT = "ad_load_noinit"
    const val AD_LOAD_TYPE = "load_type"
    const val AD_OUT_MONITOR = "ad_out_monitor"
    const val AD_PULL = "ad_pull"
    const val AD_REQ_ID = "ad_req_id"
    const val AD_RES_PULL = "ad_res_pull"
    const val AD_RES_PULL_HTML = "ad_res_pull_html"
    const val AD_RES_PULL_IMAGE = "ad_res_pull_image"
    const val AD_RES_PULL_VIDEO = "ad_res_pull_video"
    const val AD_SHOW = "ad_show"
    const val AD_TYPE = "ad_type"
    const val AD_Unit_Id = "ad_unit_id"
    const val AD_VIDEO = "ad_video"
    const val APK = "apk"
    const val APP_ID = "appid"
    const val BROWSER = "browser"
    const val CACHE_SIZE = "cache_size"
    const val CACHE_TYPE = "cacheType"
    const val CACHE_TYPE_AD_OFFLINE = "ad_off"
    const val CALL = "call"
    const val CAMPAIGN_ID = "campaign_id"
    const val CHANNEL = "channel"
    const val CLICK = "click"
    const val CLICK_TRACKER_ERROR = "click_tracker_error"
    const val CLICK_TRACKING = "asyn_click_tracking"
    const val CLOSE = "close"
    const val CODE = "code"
    const val COMPLETE = "complete"
    const val CONFIRM_CLOSE = "confirm_close"
    const val CONF_ANALYSIS = "conf_analysis"
    const val CONF_PULL = "conf_pull"
    const val CONNECT_ENABLE = "connect_enable"
    const val COU = "cou"
    const val CREATIVE_ID = "creative_id"
    const val DATA_NULL = "data is null"
    const val DATA_PARSE_ERROR = "data_parse_error"
    const val DEEPLINK = "deeplink"
    const val DOWNLOAD = "download"
    const val DSP_ID = "dspid"
    const val ENABLE = "enable"
    const val ERROR = "error"
    const val ERROR_RES_NOT_SUPPORT = "adtype not support"
    const val ERROR_USER_AGENT = "error_user_agent"
    const val EVENT = "event"
    const val EVENT_TRACK_PULL_FAIL = "event_track_pull_fail"
    const val EXIST = "exist"
    const val FAIL = "fail"
    const val FINISH = "finish"
    const val FLAT_MODEL_ERROR = "flatModel parse error"
    const val FOREGROUND = "foreground"
    const val GAID = "gaid"
    const val GIF = "gif"
    const val GP = "gp"
    const val GP_INFO = "gp_info"
    const val HTML = "html"
    const val IMAGE = "image"
    const val IMAGE_FORMAT = "image_format"
    const val IMP = "imp"
    const val IMP_MID = "ad_imp_mid"
    const val IMP_TRACKER_ERROR = "imp_tracker_error"
    const val IMP_TRACKING = "asyn_imp_tracking"
    const val INIT = "init"
    const val INSTALL_APK = "ad_install_apk"
    const val INTENT = "intent"
    const val INTERACTIVE = "interactive"
    const val INTERNAL = "internal"
    const val INTR_SCENE = "intr_scene"
    const val IS_END = "isEnd"
    const val IS_INSTALL = "isInstall"
    const val IS_MUTE = "is_mute"
    const val JPEG = "jpeg"
    const val JPG = "jpg"
    const val LIST_NULL = "list is null"
    const val LIST_SIZE_EMPTY = "list size is 0"
    const val MARKET = "market"
    const val MSG = "msg"
    /**
     * MUTE is "0" and NO_MUTE is "1"; trackClickMute stores MUTE unless told otherwise.
     */
    const val MUTE = "0"
    const val NETWORK = "network_ads"
    const val NETWORK_ADS_DEFAULT = "default"
    const val NETWORK_ADS_OFFLINE = "offline"
    const val NETWORK_ADS_ONLINE = "online"
    const val NETWORK_ENABLE = "network_enable"
    const val NEW_HOST = "newHost"
    const val NORMAL = "normal"
    const val NO_MUTE = "1"
    const val OPEN = "open"
    const val OPEN_ACTIVITY_ERROR = "start_activity_error"
    const val ORIGINAL = "original"
    const val ORIGINAL_URL = "original_url"
    const val OS_VER = "os_ver"
    const val OUT_SIDE = "outside"
    const val PASS = "pass"
    /**
     * Same string as AD_TYPE, so the two constants address one and the same map entry.
     */
    const val PLACEMENT_TYPE = "ad_type"
    const val PNG = "png"
    const val PUBLISHER_ID = "publisher_id"
    const val REDIRECT = "redirect"
    const val RES = "res"
    const val RESULT = "result"
    const val RETRY_NEW_HOST = "retry_new_host"
    const val SCENE = "scene"
    const val SIZE = "size"
    const val START = "start"
    const val START_APP = "start_app"
    const val STATUS = "status"
    const val SUC = "suc"
    /**
     * Same value as SUC; either constant produces an identical status field.
     */
    const val SUCCESS = "suc"
    const val SYS = "sys"
    const val TAG_ID = "tagid"
    const val TARGET = "target"
    const val TC = "tc"
    const val TIME = "time"
    const val TOUCH = "ad_touch"
    const val TOUCH_NO = "ad_touch_no"
    const val URL = "url"
    const val URL_302 = "302_url"
    const val VAST_ERROR = "vast parse error"
    const val VAST_INLINE = "vast_inline"
    const val VAST_WRAPPER = "vast_wrapper"
    const val VER = "ver"
    const val VERC = "verc"
    const val VIDEO = "video"
    const val VIDEO_20 = "20"
    const val VIDEO_50 = "50"
    const val VIDEO_70 = "70"
    const val VIDEO_ID = "app_video_id"
    const val VIDEO_PLAY = "ad_video_play"
    const val VIEW_ID = "view_id"
    const val WEBP = "webp"
    const val WEBSITE_ID = "website_id"
    const val WEBVIEW = "webview"
    const val WEBVIEW_FAIL = "webview_fail"
    const val WEB_NO_SUC_OR_FAIL = "web_no_suc_or_fail"
    const val WITHOUT_LISTENER = "without_listener"

    /**
     * These constants serve twice: as the storage level handed to the repository and as the sample
     * level resolved in isSaveTrack. LEVEL4 is the one value that skips sampling, and LEVEL5 is
     * doAdTrack's default storage level.
     */
    private const val LEVEL1 = 35
    private const val LEVEL2 = 25
    private const val LEVEL3 = 15
    private const val LEVEL4 = 5
    private const val LEVEL5 = 99
    /**
     * Default intrScene for trackGameRecommend.
     */
    private const val INTR_EXIT_MG = "intr_exit_mg"

    // An event is stored only when the current ab slot lies within the sampling rate configured for its level.
    private fun isSaveTrack(level: Int? = LEVEL4): Boolean {
        // LEVEL4, the default, bypasses the rate lookup. A null level fails this equality but then
        // reaches the else branch below, so null is kept as well.
        if (level == LEVEL4) {
            return true
        }
        // The slot and config are read on every call, so a change to either affects the very next
        // event.
        val mAbSlot = RunTimeVariate.INSTANCE.abSlotDev
        val config = DataModule.config
        val rate = when (level) {
            LEVEL3 -> config.simple_rate_most
            LEVEL2 -> config.simple_rate_sec_most
            LEVEL1 -> config.simple_rate_dev_high
            // 45 and 55 have no named constant here but still map to their own configured rates;
            // any other value, including null, keeps the event unconditionally.
            45 -> config.simple_rate_dev_nor
            55 -> config.simple_rate_dev_low
            LEVEL5 -> config.simple_rate_unknown
            else -> return true
        }
        // Example: with rate 30, slots 0 through 30 are kept, slot 20 is stored and slot 40 is
        // dropped. A negative slot drops every sampled event, and a negative rate does the same.
        return mAbSlot >= 0 && rate >= mAbSlot
    }

    /**
     * Returns "" for null and otherwise only the text before the first "\n". For example,
     * "timeout\n\tat Foo.bar" becomes "timeout", while a message without a newline is returned
     * whole. A "\r\n" separator leaves a trailing "\r".
     */
    fun getMsg(msg: String?): String {
        var msgMsg = ""
        if (msg != null) {
            msgMsg = msg
            try {
                if (msgMsg.contains("\n")) {
                    val split = msgMsg.split("\n")
                    msgMsg = split[0]
                }
            } catch (e: Exception) {
                FLog.error(e)
            }

        }
        return msgMsg
    }

    /**
     * Puts action and a "tm" timestamp from TimeUtil.nowFormatted() first, then params, so a
     * params entry named "action" or "tm" overwrites them. Callers that pass one positional Int
     * set level, not sampleLevel, which stays LEVEL4 and therefore always passes sampling. Of the
     * methods below, only trackCacheSize passes a different sampleLevel.
     */
    private fun doAdTrack(
        action: String,
        params: Map<String, String?>,
        level: Int? = LEVEL5,
        sampleLevel: Int? = LEVEL4
    ) {
        val tempParams = mutableMapOf<String, String?>(
            ACTION to action,
            "tm" to TimeUtil.nowFormatted()
        )
        tempParams.putAll(params)
        track(tempParams, level, sampleLevel)
    }

    /**
     * Sampling is decided on the calling thread before the repository call is launched. Dropped
     * events are not queued or retried; they only appear in the event-track log together with the
     * sample level, the current slot and the full params map.
     */
    private fun track(params: Map<String, String?>, level: Int? = LEVEL5, sampleLevel: Int? = LEVEL4) {
        val repository = DataModule.eventTrackRepository
        if (isSaveTrack(sampleLevel)) {
            launchOnMain { repository.track(params, level) }
        } else {
            FLog.eventTrack("入库采样:入库失败,不在采样范围,采样等级:$sampleLevel,当前adSlot:${RunTimeVariate.INSTANCE.abSlotDev}")
            FLog.eventTrack("丢弃数据:$params")
        }
    }

    /**
     * Stored with level LEVEL1. Because sampleLevel stays LEVEL4, every error is kept, and only
     * the first line of msg is recorded.
     */
    fun trackError(msg: String?) {
        doAdTrack(ERROR, mutableMapOf(MSG to getMsg(msg)), LEVEL1)
    }

    /**
     * Same shape as trackError but stored with LEVEL2.
     */
    fun trackUAError(msg: String?) {
        doAdTrack(ERROR_USER_AGENT, mutableMapOf(MSG to getMsg(msg)), LEVEL2)
    }

    /**
     * Entries in data are added after RES, so a "res" key in data replaces the res argument; a
     * null data map adds nothing.
     */
    fun trackTouchNo(res: String, data: Map<String, String>?) {
        doAdTrack(
            TOUCH_NO, mutableMapOf<String, String?>(
                RES to res
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    fun trackTouch(res: String, data: Map<String, String>?) {
        doAdTrack(
            TOUCH, mutableMapOf<String, String?>(
                RES to res
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * event is recorded under the TARGET key, and data keys named "res" or "target" override both
     * fixed fields.
     */
    fun trackClick(res: String, event: String, data: Map<String, String>?) {
        doAdTrack(
            AD_CLICK, mutableMapOf<String, String?>(
                RES to res,
                TARGET to event
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * isMute defaults to MUTE ("0"); pass NO_MUTE to record "1".
     */
    fun trackClickMute(isMute: String = MUTE, data: Map<String, String>?) {
        doAdTrack(
            AD_CLICK_MUTE, mutableMapOf<String, String?>(
                IS_MUTE to isMute
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * trackImpMid below builds the identical field set and differs only in the action name.
     */
    fun trackImp(res: String, data: Map<String, String>?) {
        doAdTrack(
            AD_IMP, mutableMapOf<String, String?>(
                RES to res
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    fun trackImpMid(res: String, data: Map<String, String>?) {
        doAdTrack(
            IMP_MID, mutableMapOf<String, String?>(
                RES to res
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * Uses the same action as trackAdClose, but this row is stored with LEVEL4 instead of the
     * LEVEL5 default.
     */
    fun trackClose(params: Map<String, String>) {
        doAdTrack(AD_CLOSE, params, LEVEL4)
    }

    fun trackConfirmClose(params: Map<String, String>) {
        doAdTrack(AD_CONFIRM_CLOSE, params, LEVEL4)
    }

    fun trackOnShow(params: Map<String, String>) {
        doAdTrack(AD_SHOW, params, LEVEL4)
    }

    /**
     * The flag is encoded as "1" or "0" under ENABLE. trackForeground and
     * trackIsEnableConnectToOurServer use the same encoding and level and differ only in the
     * action.
     */
    fun trackNetworkEnable(isEnable: Boolean) {
        doAdTrack(NETWORK_ENABLE, mutableMapOf(ENABLE to if (isEnable) "1" else "0"), LEVEL2)
    }

    fun trackForeground(isEnable: Boolean) {
        doAdTrack(FOREGROUND, mutableMapOf(ENABLE to if (isEnable) "1" else "0"), LEVEL2)
    }

    fun trackIsEnableConnectToOurServer(isEnable: Boolean) {
        doAdTrack(CONNECT_ENABLE, mutableMapOf(ENABLE to if (isEnable) "1" else "0"), LEVEL2)
    }

    /**
     * Only the first line of errorMessage is stored.
     */
    fun trackEventTrackPullFail(errorMessage: String) {
        doAdTrack(EVENT_TRACK_PULL_FAIL, mutableMapOf(MSG to getMsg(errorMessage)), LEVEL2)
    }

    /**
     * A null channel or url becomes an empty string. TIME holds wall-clock epoch milliseconds,
     * separate from the formatted "tm" added by doAdTrack. Country code and GAID are read from
     * DeviceInfo with the application context on every call.
     */
    fun trackOutMonitor(status: String = WEBVIEW, channel: String?, url: String?) {
        doAdTrack(AD_OUT_MONITOR, mutableMapOf<String, String?>().apply {
            put(TARGET, status)
            put(CHANNEL, channel ?: "")
            put(URL, url ?: "")
            put(TIME, System.currentTimeMillis().toString())
            put(COU, DeviceInfo.getCountryCode(CoreModule.appContext))
            put(GAID, DeviceInfo.getGaid(CoreModule.appContext))
        }, LEVEL4)
    }

    /**
     * msg is trimmed to its first line, but a "msg" key in data replaces it entirely.
     */
    fun trackImpTrackersError(msg: String?, data: Map<String, String>?) {
        doAdTrack(
            IMP_TRACKER_ERROR, mutableMapOf<String, String?>(
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    fun trackClickTrackersError(msg: String?, data: Map<String, String>?) {
        doAdTrack(
            CLICK_TRACKER_ERROR, mutableMapOf<String, String?>(
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )

    }

    /**
     * A null data map records an event holding only action and "tm".
     */
    fun trackAdClickCorLab(data: Map<String, String>?) {
        doAdTrack(AD_CLICK_COR_LAB, data ?: mapOf(), LEVEL4)
    }

    /**
     * tc is stored as its decimal string, so the default 0 becomes "0". msg defaults to "", and a
     * null msg also yields "" through getMsg.
     */
    fun trackAdPull(status: String = START, tc: Long = 0, msg: String? = "", data: Map<String, String>?) {
        doAdTrack(
            AD_PULL, mutableMapOf<String, String?>(
                STATUS to status,
                TC to tc.toString(),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * status defaults to START.
     */
    fun trackVideoPlay(status: String = START, data: Map<String, String>?) {
        doAdTrack(
            VIDEO_PLAY, mutableMapOf<String, String?>(
                STATUS to status
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * Unlike most methods here, msg and original are stored untrimmed and may be null. No level is
     * passed, so the row is stored with LEVEL5.
     */
    fun trackParseError(
        type: String?,
        msg: String? = null,
        original: String? = null,
        data: Map<String, String>? = null
    ) {
        doAdTrack(DATA_PARSE_ERROR, mutableMapOf<String, String?>(
            MSG to msg,
            "type" to type,
            ORIGINAL to original
        ).apply {
            if (data != null) putAll(data)
        })
    }

    /**
     * The level argument here is written as the load_type field and is not the storage level; the
     * row itself is stored with the LEVEL5 default.
     */
    fun trackAdLoad(level: Int = 0, adUnitId: String, data: Map<String, String>?) {
        doAdTrack(
            AD_LOAD, mutableMapOf<String, String?>(
                AD_LOAD_TYPE to level.toString(),
                TAG_ID to adUnitId
            ).apply { if (data != null) putAll(data) }
        )
    }

    /**
     * This method and the next two record only the unit id under TAG_ID and use the default LEVEL5
     * storage level.
     */
    fun trackAdLoad5SFail(adUnitId: String) {
        doAdTrack(AD_LOAD_5s_Fail, mutableMapOf(TAG_ID to adUnitId))
    }

    fun trackAdLoadCache(adUnitId: String) {
        doAdTrack(AD_LOAD_CACHE, mutableMapOf(TAG_ID to adUnitId))
    }

    fun trackNoInit(adUnitId: String) {
        doAdTrack(AD_LOAD_NO_INIT, mutableMapOf(TAG_ID to adUnitId))
    }

    /**
     * This is the only method that changes sampleLevel. LEVEL1 makes isSaveTrack compare the slot
     * against simple_rate_dev_high, so this event may be dropped; when kept, it is stored with
     * LEVEL2.
     */
    fun trackCacheSize(cacheType: String, size: String) {
        doAdTrack(CACHE_SIZE, mutableMapOf(CACHE_TYPE to cacheType, SIZE to size), LEVEL2, LEVEL1)
    }

    /**
     * Stored with LEVEL4. The three resource-specific variants below use LEVEL3.
     */
    fun trackAdResPull(status: String = START, res: String = IMAGE, tc: Long = 0, msg: String? = "", data: Map<String, String>?) {
        doAdTrack(
            AD_RES_PULL, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * A null url or adVideo becomes "". The url is kept whatever its scheme, unlike the HTML
     * variant.
     */
    fun trackAdResPullVideo(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        adVideo: String? = "",
        data: Map<String, String>?
    ) {
        doAdTrack(
            AD_RES_PULL_VIDEO, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url ?: ""),
                AD_VIDEO to (adVideo ?: ""),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    /**
     * url is kept only when it starts with "http", which also matches https. Any other value, such
     * as a relative path or null, is stored as "". params is required and is merged without a null
     * check.
     */
    fun trackAdResPullHtml(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        params: Map<String, String>
    ) {
        doAdTrack(
            AD_RES_PULL_HTML, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url?.takeIf { v -> v.startsWith("http") } ?: ""),
                MSG to getMsg(msg)
            ).apply { putAll(params) }, LEVEL3
        )
    }

    /**
     * imageFormat has no default, so callers must pass it even when it is null; null is stored as
     * "". Here url is not filtered by scheme.
     */
    fun trackAdResPullImage(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        imageFormat: String?,
        data: Map<String, String>?
    ) {
        doAdTrack(
            AD_RES_PULL_IMAGE, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url ?: ""),
                IMAGE_FORMAT to (imageFormat ?: ""),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    /**
     * A null url or code becomes "" and msg is trimmed; trackClickTracking builds the same fields
     * and differs only in the action.
     */
    fun trackImpTracking(
        status: String,
        url: String? = "",
        code: String? = "",
        msg: String? = "",
        data: Map<String, String>?
    ) {
        doAdTrack(
            IMP_TRACKING, mutableMapOf<String, String?>(
                STATUS to status,
                URL to (url ?: ""),
                MSG to getMsg(msg),
                CODE to (code ?: "")
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    fun trackClickTracking(
        status: String,
        url: String? = "",
        code: String? = "",
        msg: String? = "",
        data: Map<String, String>?
    ) {
        doAdTrack(
            CLICK_TRACKING, mutableMapOf<String, String?>(
                STATUS to status,
                URL to (url ?: ""),
                MSG to getMsg(msg),
                CODE to (code ?: "")
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * Copies data into a new map, so the row holds only the caller's fields plus action and "tm";
     * a null data map leaves just those two.
     */
    fun trackInstallApk(data: Map<String, String>?) {
        val mData = mutableMapOf<String, String?>()
        if (data != null) mData.putAll(data)
        doAdTrack(
            INSTALL_APK, mData, LEVEL3
        )
    }

    /**
     * A null status is stored as a null value rather than an empty string; the same holds in
     * trackAdDownload.
     */
    fun trackAdDownloadApk(status: String?, data: Map<String, String>?) {
        doAdTrack(
            AD_DOWNLOAD_APK, mutableMapOf<String, String?>(
                STATUS to status
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    fun trackAdDownload(status: String?, data: Map<String, String>?) {
        doAdTrack(
            AD_DOWNLOAD, mutableMapOf<String, String?>(
                STATUS to status
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    /**
     * Same action as trackClose, but with no level argument, so the row is stored with LEVEL5.
     */
    fun trackAdClose(data: Map<String, String>?) {
        doAdTrack(
            AD_CLOSE, data ?: mapOf()
        )
    }

    /**
     * target is stored under RESULT, not TARGET, and scene defaults to OUT_SIDE.
     */
    fun trackAdClickResult(
        status: String,
        target: String,
        msg: String? = null,
        scene: String = OUT_SIDE,
        data: Map<String, String>?
    ) {
        doAdTrack(
            AD_CLICK_RESULT, mutableMapOf<String, String?>(
                STATUS to status,
                RESULT to target,
                MSG to getMsg(msg),
                SCENE to scene
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    fun trackHtmlClose(data: Map<String, String>?) {
        doAdTrack(AD_HTML_CLOSE, data ?: mapOf(), LEVEL3)
    }

    /**
     * msg is stored as given, without trimming to its first line, and may be null.
     */
    fun trackAdCache(status: String, msg: String?, data: Map<String, String>?) {
        doAdTrack(
            AD_CACHE, mutableMapOf<String, String?>(
                STATUS to status,
                MSG to msg
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL4
        )
    }

    /**
     * params is required and is merged unconditionally after the fixed fields.
     */
    fun trackAdDraw(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        params: Map<String, String>
    ) {
        doAdTrack(
            AD_DRAW, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                MSG to getMsg(msg)
            ).apply { putAll(params) }, LEVEL4
        )
    }

    /**
     * Same fields as trackAdResPullVideo under a different action, and stored at LEVEL3.
     */
    fun trackAdDrawVideo(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        adVideo: String? = "",
        data: Map<String, String>?
    ) {
        doAdTrack(
            AD_DRAW_VIDEO, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url ?: ""),
                AD_VIDEO to (adVideo ?: ""),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    /**
     * Unlike trackAdResPullImage, url is cleared unless it starts with "http", and imageFormat
     * defaults to "".
     */
    fun trackAdDrawImage(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        imageFormat: String? = "",
        data: Map<String, String>?
    ) {
        doAdTrack(
            AD_DRAW_IMAGE, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url?.takeIf { v -> v.startsWith("http") } ?: ""),
                IMAGE_FORMAT to (imageFormat ?: ""),
                MSG to getMsg(msg)
            ).apply {
                if (data != null) putAll(data)
            }, LEVEL3
        )
    }

    /**
     * Same url filter as trackAdResPullHtml; params is required.
     */
    fun trackAdDrawHtml(
        status: String = START,
        res: String = IMAGE,
        tc: Long = 0,
        msg: String? = "",
        url: String? = "",
        params: Map<String, String>
    ) {
        doAdTrack(
            AD_DRAW_HTML, mutableMapOf<String, String?>(
                STATUS to status,
                RES to res,
                TC to tc.toString(),
                URL to (url?.takeIf { v -> v.startsWith("http") } ?: ""),
                MSG to getMsg(msg)
            ).apply { putAll(params) }, LEVEL3
        )
    }

    fun trackEntry(data: Map<String, String>?) {
        doAdTrack(AD_DRAW_ENTRY, data ?: mapOf(), LEVEL4)
    }

    /**
     * event defaults to "" and intrScene defaults to INTR_EXIT_MG; data can override both.
     */
    fun trackGameRecommend(event: String = "", data: Map<String, String>?, intrScene: String = INTR_EXIT_MG) {
        doAdTrack(
            AD_GAME_RECOMMEND, mutableMapOf<String, String?>(
                EVENT to event,
                INTR_SCENE to intrScene
            ).apply { if (data != null) putAll(data) }, LEVEL4
        )
    }

    /**
     * msg is stored untrimmed and may be null.
     */
    fun trackConfPull(status: String = START, msg: String? = "") {
        doAdTrack(CONF_PULL, mutableMapOf(STATUS to status, MSG to msg), LEVEL2)
    }

    fun trackConfAnalysis(status: String = START) {
        doAdTrack(CONF_ANALYSIS, mutableMapOf(STATUS to status), LEVEL2)
    }

    /**
     * A null host or originalUrl becomes "", and the row is stored with LEVEL5.
     */
    fun trackRetry(host: String?, originalUrl: String?) {
        doAdTrack(RETRY_NEW_HOST, mutableMapOf(NEW_HOST to (host ?: ""), ORIGINAL_URL to (originalUrl ?: "")))
    }

    /**
     * Records nothing by itself; it returns a read-only map whose values may be null. The offline
     * check runs first, so a unit id that OfflineAdConfig reports as both offline and default is
     * labelled offline. A default or cached unit id gives "default", and anything else gives
     * "online". appid comes from CoreModule.sdkConfigure.
     */
    fun buildAdParams(
        adType: String?,
        adViewId: String?,
        dspId: String?,
        adUnitId: String?,
        creativeId: String?,
        campaignId: String?,
        adReqId: String?,
        videoId: String?,
        websiteId: String?
    ): Map<String, String?> {
        val network_ads = when {
            OfflineAdConfig.instance.isOfflineUnitId(adUnitId) -> NETWORK_ADS_OFFLINE
            OfflineAdConfig.instance.isDefaultUnitId(adUnitId) || OfflineAdConfig.instance.isCachedUnitId(
                adUnitId
            ) -> NETWORK_ADS_DEFAULT
            else -> NETWORK_ADS_ONLINE
        }
        return mapOf(
            VIEW_ID to adViewId,
            APP_ID to CoreModule.sdkConfigure.appId,
            AD_TYPE to adType,
            TAG_ID to adUnitId,
            CREATIVE_ID to creativeId,
            CAMPAIGN_ID to campaignId,
            AD_REQ_ID to adReqId,
            DSP_ID to dspId,
            WEBSITE_ID to websiteId,
            VIDEO_ID to videoId,
            NETWORK to network_ads
        )
    }

    /**
     * Stored with LEVEL2 and always kept, since sampleLevel stays LEVEL4.
     */
    fun trackWithoutListener(call: String, adType: String) {
        doAdTrack(WITHOUT_LISTENER, mutableMapOf(
            CALL to call,
            AD_TYPE to adType
        ), LEVEL2)
    }

    fun trackWebViewFail(msg: String? = "") {
        doAdTrack(WEBVIEW_FAIL, mutableMapOf(MSG to getMsg(msg)), LEVEL2)
    }

    /**
     * A null urlValue is stored as null, and the row uses the LEVEL5 default.
     */
    fun trackWebNotSucOrFail(urlValue: String?, data: Map<String, String>?) {
        doAdTrack(
            WEB_NO_SUC_OR_FAIL, mutableMapOf<String, String?>(
                URL to urlValue
            ).apply {
                if (data != null) putAll(data)
            }
        )
    }

    /**
     * msg is trimmed to its first line, and a null msg yields "".
     */
    fun trackInit(status: String = START, msg: String? = "") {
        doAdTrack(INIT, mutableMapOf(STATUS to status, MSG to getMsg(msg)), LEVEL4)
    }

    /**
     * Passes LEVEL4 explicitly as sampleLevel, which equals the default, so the event is never
     * sampled away.
     */
    fun trackGPInfo(gpClassName: String, versionName: String) {
        doAdTrack(GP_INFO, mutableMapOf("className" to gpClassName, "versionName" to versionName), LEVEL2, LEVEL4)
    }

    /**
     * Stored with LEVEL1; a "msg" key in data replaces the trimmed message.
     */
    fun trackActivityError(msg: String?, data: Map<String, String>?) {
        doAdTrack(OPEN_ACTIVITY_ERROR, mutableMapOf<String, String?>(MSG to getMsg(msg)).apply {
            if (data != null) putAll(data)
        }, LEVEL1)
    }
}
