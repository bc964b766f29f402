/*
 * Turns an Ad2 wrapper holding a Google Mobile Ads NativeAd or InterstitialAd into an AdInfo. It
 * picks a path from the platform string returned by getDescription2. Reflective field chains walk
 * from the Google ad object down to the wrapped Pangle or Facebook ad object, which is then handed
 * to AdInfoHelper or FbInfoHelper. For native Admob ads, it reads a JSONObject reached the same
 * way and maps it into AdInfo directly. Reflection errors are caught, logged under
 * "AdmobInfoHelper" and turned into null, so callers must handle a null result.
 */
package app.ad.info;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ad.mediator.provider.Ad2;
import app.common.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdInfoExtractor
 *
 * 广告信息适配器，用于从 Google Mobile Ads 返回的 Ad2 包装对象中提取平台信息。
 * 通过反射逐层访问平台 SDK 内部结构，将各类广告对象（Facebook / Admob / Pangle）统一转换为自定义的 AdInfo。
 */
public final class AdInfoExtractor {

    /**
     * A shared instance; the class keeps no state between calls.
     */
    public static final AdInfoExtractor instance = new AdInfoExtractor();

    /**
     * Rejects a null adObj with an exception. The native paths handled are "pangle" and "admob";
     * any other platform string, or a raw ad that is not a NativeAd, yields null.
     */
    public final AdInfo extractNativeInfo(Ad2 adObj) {
        Intrinsics.checkNotNullParameter(adObj, "adObj");
        String platform = adObj.getDescription2();
        Object rawAd = adObj.getRawAd();
        NativeAd nativeAd = rawAd instanceof NativeAd ? (NativeAd) rawAd : null;

        if (nativeAd == null) return null;
        String s = platform;
        if (Intrinsics.areEqual(s, "pangle")) {
            Object value = getPangleNativeAd(nativeAd);
            // A type check, so a chain that ends on a non-PAGNativeAd object, or on null after an
            // error, returns null instead of throwing.
            PAGNativeAd pagNativeAd = value instanceof PAGNativeAd ? (PAGNativeAd) value : null;
            if (pagNativeAd == null) return null;
            return AdInfoHelper.instance.fromNative(pagNativeAd);
        } else if (Intrinsics.areEqual(s, "admob")) {
            return extractAdmobInfo(nativeAd);
        }
        return null;
    }

    /**
     * extractAdmobInfo
     * 从 Admob 原始对象中推断跳转类型（gp / h5）、包名、标题等。
     */
    public final AdInfo extractAdmobInfo(NativeAd admobValue) {
        // Any missing field, null link or access error along the chain is caught below and gives
        // null.
        try {
            // Admob 层层反射访问内部字段
            Field nativeAdInternalField = admobValue.getClass().getDeclaredField("zza");
            nativeAdInternalField.setAccessible(true);
            Object nativeAdInternalValue = nativeAdInternalField.get(admobValue);
            // The field is looked up on the superclass because getDeclaredField only sees fields
            // declared on the exact class; asking the runtime class would throw
            // NoSuchFieldException.
            Field nativeAdField = nativeAdInternalValue.getClass().getSuperclass().getDeclaredField("zza");
            nativeAdField.setAccessible(true);
            Object nativeAdValue = nativeAdField.get(nativeAdInternalValue);
            Field nativeInternalAdField = nativeAdValue.getClass().getDeclaredField("b");
            nativeInternalAdField.setAccessible(true);
            Object nativeInternalAdValue = nativeInternalAdField.get(nativeAdValue);
            Field adField = nativeInternalAdValue.getClass().getDeclaredField("c");
            adField.setAccessible(true);
            Object adValue = adField.get(nativeInternalAdValue);
            Field adInfoField = adValue.getClass().getDeclaredField("f");
            adInfoField.setAccessible(true);
            Object adInfoValue = adInfoField.get(adValue);

            // Only a JSONObject at the end of the chain is used; anything else means nothing can
            // be extracted.
            JSONObject info = (adInfoValue instanceof JSONObject) ? (JSONObject) adInfoValue : null;
            if (info == null) return null;

            // 提取关键字段
            String appId = info.optString("app_id");
            boolean isH5 = appId == null || appId.length() == 0;
            String jumpType = isH5 ? "h5" : "gp";

            // The click URL sits at tracking_urls_and_actions.click_actions[0].url; a missing
            // level at any step leaves url null.
            JSONObject trackingJson = info.optJSONObject("tracking_urls_and_actions");
            JSONArray clickActions = trackingJson != null ? trackingJson.optJSONArray("click_actions") : null;
            JSONObject firstAction = clickActions != null ? clickActions.optJSONObject(0) : null;
            String url = firstAction != null ? firstAction.optString("url") : null;

            String title = info.optString("headline");
            JSONObject imageJson = info.optJSONObject("image");
            String contentUrl = imageJson != null ? imageJson.optString("url") : null;

            // A missing click URL discards the whole result, even when the title and image were
            // found.
            if (url == null) return null;
            return new AdInfo(
                    "admob", null, jumpType, appId, null, null,
                    url, null, contentUrl, title
            );

        } catch (Exception e) {
            Logger.debug("AdmobInfoHelper", Intrinsics.stringPlus("error:", e));
            return null;
        }
    }

    // 提取 Admob InterstitialAd 内部的平台广告对象（Pangle / Facebook）
    public final Object getInterstitialAd(InterstitialAd adValue, String platform) {
        // Walks eight fields, some declared on superclasses, from the Google interstitial to a
        // platform adapter. It then takes the last hop that matches the platform. Any other
        // platform string, or any failure, returns null.
        try {
            Field f_zzc = adValue.getClass().getDeclaredField("zzc");
            f_zzc.setAccessible(true);
            Object zzcValue = f_zzc.get(adValue);

            Field f_zza_super = zzcValue.getClass().getSuperclass().getDeclaredField("zza");
            f_zza_super.setAccessible(true);
            Object zza_superValue = f_zza_super.get(zzcValue);

            Field f_a = zza_superValue.getClass().getDeclaredField("a");
            f_a.setAccessible(true);
            Object aValue = f_a.get(zza_superValue);

            Field f_a_a = aValue.getClass().getDeclaredField("a");
            f_a_a.setAccessible(true);
            Object a_aValue = f_a_a.get(aValue);

            Field f_d = a_aValue.getClass().getDeclaredField("d");
            f_d.setAccessible(true);
            Object dValue = f_d.get(a_aValue);

            // 逐层深入至真实广告实现对象
            Field f_c = dValue.getClass().getDeclaredField("c");
            f_c.setAccessible(true);
            Object cValue = f_c.get(dValue);

            Field f_a_super = cValue.getClass().getSuperclass().getDeclaredField("a");
            f_a_super.setAccessible(true);
            Object a_superValue = f_a_super.get(cValue);

            Field f_zza_impl = a_superValue.getClass().getDeclaredField("zza");
            f_zza_impl.setAccessible(true);
            Object zza_implValue = f_zza_impl.get(a_superValue);

            // The runtime class of the adapter is passed on so the platform helpers can look up
            // its declared fields.
            Class impl = zza_implValue.getClass();

            if (Intrinsics.areEqual(platform, "pangle")) {
                return getQuameMex(impl, zza_implValue);
            } else if (Intrinsics.areEqual(platform, "facebook")) {
                return getFacebookInterstitial(impl, zza_implValue);
            }
        } catch (Exception e) {
            Logger.debug("AdmobInfoHelper", Intrinsics.stringPlus("error:", e));
        }
        return null;
    }

    // 提取 Pangle 平台原生广告对象
    public final Object getPangleNativeAd(NativeAd adValue) {
        try {
            Field f_zza_outer = adValue.getClass().getDeclaredField("zza");
            f_zza_outer.setAccessible(true);
            Object zza_outerValue = f_zza_outer.get(adValue);

            Field f_zza_mid = zza_outerValue.getClass().getSuperclass().getDeclaredField("zza");
            f_zza_mid.setAccessible(true);
            Object zza_midValue = f_zza_mid.get(zza_outerValue);

            Field f_b = zza_midValue.getClass().getDeclaredField("b");
            f_b.setAccessible(true);
            Object bValue = f_b.get(zza_midValue);

            Field f_c = bValue.getClass().getDeclaredField("c");
            f_c.setAccessible(true);
            Object cValue = f_c.get(bValue);

            Field f_a = cValue.getClass().getDeclaredField("a");
            f_a.setAccessible(true);
            Object aValue = f_a.get(cValue);

            Field f_a_super = aValue.getClass().getSuperclass().getDeclaredField("a");
            f_a_super.setAccessible(true);
            Object a_superValue = f_a_super.get(aValue);

            Field f_zza_impl = a_superValue.getClass().getDeclaredField("zza");
            f_zza_impl.setAccessible(true);
            Object zza_implValue = f_zza_impl.get(a_superValue);

            Field f_pag = zza_implValue.getClass().getDeclaredField("pagNativeAd");
            f_pag.setAccessible(true);
            return f_pag.get(zza_implValue);
        } catch (Exception e) {
            Logger.debug("AdmobInfoHelper", Intrinsics.stringPlus("error:", e));
            return null;
        }
    }

    /**
     * Declares its exceptions instead of catching them, so a missing field reaches the catch in
     * getInterstitialAd and becomes null there.
     */
    public final Object getQuameMex(Class<Object> impl, Object target) throws IllegalAccessException, NoSuchFieldException {
        Field f1 = impl.getDeclaredField("interstitialAd");
        f1.setAccessible(true);
        Object val1 = f1.get(target);

        Field f2 = val1.getClass().getDeclaredField("pagInterstitialAd");
        f2.setAccessible(true);
        return f2.get(val1);
    }

    /**
     * If the final value is null, checkNotNullExpressionValue throws NullPointerException, which
     * the caller's catch also turns into null.
     */
    public final Object getFacebookInterstitial(Class<Object> impl, Object target) throws IllegalAccessException, NoSuchFieldException {
        Field f1 = impl.getDeclaredField("interstitial");
        f1.setAccessible(true);
        Object val1 = f1.get(target);

        Field f2 = val1.getClass().getDeclaredField("interstitialAd");
        f2.setAccessible(true);
        Object ad = f2.get(val1);

        Intrinsics.checkNotNullExpressionValue(ad, "interstitialAdField.get(interstitialValue)");
        return ad;
    }

    /**
     * Mirrors extractNativeInfo for interstitials, handling "pangle" and "facebook"; a
     * non-InterstitialAd raw ad or another platform gives null.
     */
    public final AdInfo extractInterstitialInfo(Ad2 adObj) {
        Intrinsics.checkNotNullParameter(adObj, "adObj");
        String platform = adObj.getDescription2();
        Object rawAd = adObj.getRawAd();
        InterstitialAd interstitialAd = rawAd instanceof InterstitialAd ? (InterstitialAd) rawAd : null;

        if (interstitialAd == null) return null;
        String s = platform;
        if (Intrinsics.areEqual(s, "pangle")) {
            // The platform is passed through so the walk ends on the matching last hop; the
            // instanceof check then guards against a mismatched or null result.
            Object value = getInterstitialAd(interstitialAd, platform);
            PAGInterstitialAd pagInterstitialAd = value instanceof PAGInterstitialAd ? (PAGInterstitialAd) value : null;
            if (pagInterstitialAd == null) return null;
            return AdInfoHelper.instance.fromInterstitial(pagInterstitialAd);
        } else if (Intrinsics.areEqual(s, "facebook")) {
            Object value = getInterstitialAd(interstitialAd, platform);
            com.facebook.ads.InterstitialAd fbInterstitialAd =
                    value instanceof com.facebook.ads.InterstitialAd ? (com.facebook.ads.InterstitialAd) value : null;
            if (fbInterstitialAd == null) return null;
            return FbInfoHelper.instance.extractFacebookInfo(fbInterstitialAd);
        }
        return null;
    }
}
