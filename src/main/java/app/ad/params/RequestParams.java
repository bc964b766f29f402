/*
 * Builds the string maps sent with SDK requests from device, app and SDK values read from
 * CoreModule, DeviceInfo and the other util singletons. fillDeviceParams, buildInitParams and
 * encodeParams all finish with addSignature, which adds appid, nonce, currtime and sign.
 * encodeParams folds a whole map into one encoded data field and signs the outer map. The ad event
 * builders delegate to EventTrack, and getSplashMeta turns a cached JSON list into the splash_meta
 * text used by the init and preview maps.
 */
package app.ad.params;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.koin.RunTimeVariate;
import com.torrono.sdk.core.base.util.old.PreferUtil;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.config3.SdkConfig;
import app.config3.AppConfig;
import app.net.model.UniqIdInfo;
import app.util2.DeviceInfo;
import app.util2.DisplayUtils;
import app.util2.HashUtil;
import app.util2.NetworkUtil;
import app.util2.PackageUtilsKt;
import app.util2.TimeUtil;

/**
 * 负责构建所有请求参数，包含公共参数和业务级参数。
 */
public final class RequestParams {
    /**
     * 将参数以 key=value 形式按 ` 连接并编码，URL 编码后作为 data 字段，并追加签名参数。
     */
    public static final Map<String, String> encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        // Returns a new map and only reads params, so the iteration order of params decides the
        // order of entries in the joined text.
        Map<String, String> encodedMap = new LinkedHashMap<>();
        // Joins each entry as key=value, separated by a backtick, with no prefix, no postfix and
        // no limit (-1). For example, {a=1, b=2} becomes "a=1`b=2", and an empty map yields empty
        // text.
        String src = CollectionsKt.joinToString(params.entrySet(), "`", "", "", -1, "...", EntryFormatter.INSTANCE);
        // The joined text goes through AesStringCodec.encrypt and is then URL-encoded as UTF-8.
        // Every Java platform must support UTF-8, so the declared UnsupportedEncodingException is
        // not expected from this call.
        String data = URLEncoder.encode(AesStringCodec.INSTANCE.encrypt(src), "UTF-8");
        encodedMap.put("data", data);
        encodedMap.put("asxy", "1");
        // Signing after data and asxy keeps those two keys first. If params already held appid,
        // nonce, currtime and sign, those values end up inside data, and this outer map gets a
        // fresh nonce and currtime.
        addSignature(encodedMap);
        return encodedMap;
    }

    /**
     * 填充设备、应用、屏幕等公共字段，并追加签名参数。
     */
    public static final void fillDeviceParams(Map<String, String> params) {
        // Writes into the caller's map, which must be mutable, and put replaces any value already
        // stored under the same key.
        Context context = CoreModule.INSTANCE.getAppContext();
        params.put("anm", "adsdk");
        params.put("build_code", AppConfig.sdkVersion);
        params.put("pkg", PackageUtilsKt.getPackageName(context));
        params.put("gaid", DeviceInfo.INSTANCE.getGaid(context));
        params.put("aid", DeviceInfo.INSTANCE.getAndroidId(context));
        // did gets the same GAID value as gaid.
        params.put("did", DeviceInfo.INSTANCE.getGaid(context));
        params.put("sid", DeviceInfo.INSTANCE.getSoftId());
        params.put("cou", DeviceInfo.INSTANCE.getCountryCode(context));
        // Each call draws its own random req_id.
        String reqId = UUID.randomUUID().toString();
        params.put("req_id", reqId);
        params.put("lan", DeviceInfo.INSTANCE.getLanguage());
        params.put("slan", DeviceInfo.INSTANCE.getLanguage());
        params.put("isp", DeviceInfo.INSTANCE.getSimOperator2(context));
        params.put("abslot", DeviceInfo.INSTANCE.getAbSlot2());
        String localTime = TimeUtil.INSTANCE.currentHourMinute();
        // A null time is stored as empty text, so local_time is never null.
        if (localTime == null) {
            localTime = "";
        }
        params.put("local_time", localTime);
        params.put("gp_installed", RunTimeVariate.INSTANCE.isGPInstalled() ? "1" : "0");
        params.put("brd", DeviceInfo.INSTANCE.getManufacturer());
        params.put("mod", DeviceInfo.INSTANCE.getModel());
        String os = String.valueOf(DeviceInfo.INSTANCE.getSdkVersion());
        params.put("os", os);
        params.put("sh", String.valueOf(DisplayUtils.INSTANCE.getScreenHeight(context)));
        params.put("sw", String.valueOf(DisplayUtils.INSTANCE.getScreenWidth(context)));
        params.put("net", NetworkUtil.INSTANCE.networkType(context));
        params.put("cylalix_sup", "1");
        params.put("vast_sup", "1");
        params.put("git_branch", "feature/1.4.17.3/matrix_0720");
        params.put("pf", DeviceInfo.INSTANCE.getPlatform());
        // In this method verc and ver hold SDK build values, and the host app's version code and
        // name go to app_verc and app_ver. buildInitParams uses verc and ver for the app's values
        // instead.
        params.put("verc", String.valueOf(t.n.a.o.config.SdkConfig.BUILD_CODE.intValue()));
        params.put("ver", "1.4.17.3");
        params.put("app_verc", String.valueOf(PackageUtilsKt.getVersionCode(context)));
        params.put("app_ver", PackageUtilsKt.getVersionName(context));
        params.put("app_name", "SampleApp");
        // Runs after every other field is set, so in a map that lacked those keys the signature
        // fields come last in iteration order.
        addSignature(params);
    }

    /**
     * 为参数追加 appid/nonce/currtime/sign 字段。
     */
    public static final void addSignature(Map<String, String> params) {
        SdkConfig sdkConfig = CoreModule.INSTANCE.getSdkConfigure();
        // nonce and currtime are each computed once, and the same strings are both stored and
        // passed to sha1Signature with the app token, so sign always matches the values stored
        // beside it.
        String nonce = PackageUtilsKt.generateShortId();
        // Converts to Unix time in whole seconds by integer division, so 12345678 ms gives
        // "12345".
        String currtime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("appid", sdkConfig.getAppId());
        params.put("nonce", nonce);
        params.put("currtime", currtime);
        params.put("sign", HashUtil.INSTANCE.sha1Signature(sdkConfig.getAppToken(), nonce, currtime));
    }

    /**
     * 构建初始化请求参数并写入签名。
     */
    public static final Map<String, String> buildInitParams() {
        Context context = CoreModule.INSTANCE.getAppContext();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api_ver", PackageUtilsKt.getVersionName(context));
        params.put("did", DeviceInfo.INSTANCE.getGaid(context));
        params.put("gaid", DeviceInfo.INSTANCE.getGaid(context));
        params.put("aid", DeviceInfo.INSTANCE.getAndroidId(context));
        params.put("sid", DeviceInfo.INSTANCE.getSoftId());
        // Here verc and ver hold the host app's version code and name, while the SDK values go to
        // sdk_verc and sdk_ver.
        params.put("verc", String.valueOf(PackageUtilsKt.getVersionCode(context)));
        params.put("ver", PackageUtilsKt.getVersionName(context));
        params.put("slan", DeviceInfo.INSTANCE.getLanguage());
        params.put("lan", DeviceInfo.INSTANCE.getLanguage());
        // pf is the fixed text android here, whereas fillDeviceParams takes it from
        // DeviceInfo.getPlatform.
        params.put("pf", "android");
        params.put("os", String.valueOf(DeviceInfo.INSTANCE.getSdkVersion()));
        params.put("net", NetworkUtil.INSTANCE.networkType(context));
        params.put("brd", DeviceInfo.INSTANCE.getManufacturer());
        params.put("mod", DeviceInfo.INSTANCE.getModel());
        params.put("isp", DeviceInfo.INSTANCE.getSimOperator2(context));
        params.put("sh", String.valueOf(DisplayUtils.INSTANCE.getScreenHeight(context)));
        params.put("sw", String.valueOf(DisplayUtils.INSTANCE.getScreenWidth(context)));
        params.put("pkg", PackageUtilsKt.getPackageName(context));
        params.put("abslot", DeviceInfo.INSTANCE.getAbSlot2());
        String localTime = TimeUtil.INSTANCE.currentHourMinute();
        if (localTime == null) {
            localTime = "";
        }
        params.put("local_time", localTime);
        String reqId = UUID.randomUUID().toString();
        params.put("req_id", reqId);
        params.put("sdk_ver", "1.4.17.3");
        params.put("sdk_verc", String.valueOf(t.n.a.o.config.SdkConfig.BUILD_CODE.intValue()));
        // Holds empty text when nothing is cached or the cached value cannot be parsed (see
        // getSplashMeta).
        params.put("splash_meta", getSplashMeta());
        RunTimeVariate runTimeVariate = RunTimeVariate.INSTANCE;
        params.put("gp_installed", runTimeVariate.isGPInstalled() ? "1" : "0");
        params.put("cylalix_sup", "1");
        params.put("multi_box", runTimeVariate.isMultiBox() ? "1" : "0");
        addSignature(params);
        return params;
    }

    /**
     * 与 buildInitParams 相同的字段，但不追加签名参数。
     */
    public static final Map<String, String> buildPreviewParams() {
        Context context = CoreModule.INSTANCE.getAppContext();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api_ver", PackageUtilsKt.getVersionName(context));
        params.put("did", DeviceInfo.INSTANCE.getGaid(context));
        params.put("gaid", DeviceInfo.INSTANCE.getGaid(context));
        params.put("aid", DeviceInfo.INSTANCE.getAndroidId(context));
        params.put("sid", DeviceInfo.INSTANCE.getSoftId());
        params.put("verc", String.valueOf(PackageUtilsKt.getVersionCode(context)));
        params.put("ver", PackageUtilsKt.getVersionName(context));
        params.put("slan", DeviceInfo.INSTANCE.getLanguage());
        params.put("lan", DeviceInfo.INSTANCE.getLanguage());
        params.put("pf", "android");
        params.put("os", String.valueOf(DeviceInfo.INSTANCE.getSdkVersion()));
        params.put("net", NetworkUtil.INSTANCE.networkType(context));
        params.put("brd", DeviceInfo.INSTANCE.getManufacturer());
        params.put("mod", DeviceInfo.INSTANCE.getModel());
        params.put("isp", DeviceInfo.INSTANCE.getSimOperator2(context));
        params.put("sh", String.valueOf(DisplayUtils.INSTANCE.getScreenHeight(context)));
        params.put("sw", String.valueOf(DisplayUtils.INSTANCE.getScreenWidth(context)));
        params.put("pkg", PackageUtilsKt.getPackageName(context));
        params.put("abslot", DeviceInfo.INSTANCE.getAbSlot2());
        String localTime = TimeUtil.INSTANCE.currentHourMinute();
        if (localTime == null) {
            localTime = "";
        }
        params.put("local_time", localTime);
        String reqId = UUID.randomUUID().toString();
        params.put("req_id", reqId);
        params.put("sdk_ver", "1.4.17.3");
        params.put("sdk_verc", String.valueOf(t.n.a.o.config.SdkConfig.BUILD_CODE.intValue()));
        params.put("splash_meta", getSplashMeta());
        RunTimeVariate runTimeVariate = RunTimeVariate.INSTANCE;
        params.put("gp_installed", runTimeVariate.isGPInstalled() ? "1" : "0");
        params.put("cylalix_sup", "1");
        params.put("multi_box", runTimeVariate.isMultiBox() ? "1" : "0");
        // The returned map holds none of appid, nonce, currtime or sign, unlike buildInitParams,
        // whose fields are otherwise the same.
        return params;
    }

    /**
     * 构建广告事件参数，content 为空时仅返回 ad_type。
     */
    public static final Map<String, String> buildAdEventParams(String adType, AdContent content) {
        // Delegates with index -1, which reaches EventTrack as the text "-1" when content is
        // present.
        return buildAdEventParams(adType, content, -1);
    }

    public static final Map<String, String> buildAdEventParams(String adType, AdContent content, int index) {
        if (content != null) {
            // Passes the content's platform, unit, creative, campaign, request, video and website
            // ids by position, with index as decimal text, so 2 becomes "2".
            return EventTrack.INSTANCE.buildAdParams(adType, String.valueOf(index), content.platform, content.unitid, content.creativeId, content.campaignId, content.reqId, content.getVideoId(), content.websiteId);
        }
        // Without content, only ad_type is kept, in a read-only single-entry map from Kotlin's
        // mapOf, so callers cannot put further fields into it.
        return MapsKt.mapOf(TuplesKt.to("ad_type", adType));
    }

    /**
     * index 缺省时取 -1 的调用入口。
     */
    public static Map buildAdEventParams$default(String adType, AdContent content, int index, int mask, Object marker) {
        // Bit 4 of mask marks the third argument as omitted, so a mask of 4 replaces index with
        // -1, while a mask of 0 keeps the given index. marker is never read.
        if ((mask & 4) != 0) {
            index = -1;
        }
        return buildAdEventParams(adType, content, index);
    }

    /**
     * 构建基础广告单元参数，用于仅有 adUnitId 的场景。
     */
    public static final Map<String, String> buildAdUnitParams(String adType, String adUnitId) {
        // Sends the same "-1" index as an omitted index, and null for every field except the unit
        // id.
        return EventTrack.INSTANCE.buildAdParams(adType, "-1", null, adUnitId, null, null, null, null, null);
    }

    /**
     * 读取本地缓存的 splash 版本元数据，序列化为协议格式。
     */
    public static final String getSplashMeta() {
        // Reads the cached text under the key local_splash_mate, and a missing or empty value
        // returns empty text without calling Gson.
        String string = PreferUtil.INSTANCE.getString("local_splash_mate", "");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // The stored value must be a JSON array of UniqIdInfo. A JSON null makes list null;
            // the size call then throws, and the catch yields "".
            List list = (List) new Gson().fromJson(string, new TypeToken<List<? extends UniqIdInfo>>() {
            }.getType());
            int size = list.size();
            for (int index = 0; index < size; index++) {
                // Each element becomes uniqId`lastUpdateAt, and elements are joined by commas, so
                // entries (a, 10) and (b, 20) give "a`10,b`20". An empty array gives empty text.
                sb.append(((UniqIdInfo) list.get(index)).getUniqId());
                sb.append("`");
                sb.append(((UniqIdInfo) list.get(index)).getLastUpdateAt());
                if (index != list.size() - 1) {
                    sb.append(",");
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and entries appended before it stay in sb, so an exception
            // partway through the loop returns partial text rather than empty text.
            e.printStackTrace();
        }
        String sb2 = sb.toString();
        return sb2;
    }
}
