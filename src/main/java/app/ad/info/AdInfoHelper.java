/*
 * Pulls the title, description, image URL and, for interstitials, a jump URL out of Pangle ad
 * objects by reading their private fields through reflection, then packs them into an AdInfo. Both
 * entry points share one contract: a reflection failure, a missing field, an empty list or a null
 * title makes them log and return null instead of throwing. The field names are read as they
 * stand, so if the library's internal layout changes, calls return null rather than crash.
 */
package app.ad.info;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;

import java.lang.reflect.Field;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.common.log.Logger;

// 通过反射读取 Pangle 广告内部的素材信息
public final class AdInfoHelper {

    /**
     * Shared stateless singleton; both methods work only on their argument.
     */
    public static final AdInfoHelper instance = new AdInfoHelper();

    /**
     * Walks ad.b, then that object's list f, and reads the first element's fields l, y, I.f and
     * R.g; only that first element is used, so any later entries are ignored.
     */
    public final AdInfo fromInterstitial(PAGInterstitialAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        try {
            Field loaderField = ad.getClass().getDeclaredField("b");
            loaderField.setAccessible(true);
            Object expressInnerLoader = loaderField.get(ad);

            Field listField = expressInnerLoader.getClass().getDeclaredField("f");
            listField.setAccessible(true);
            Object f = listField.get(expressInnerLoader);

            if (f instanceof List) {
                if (!((List<?>) f).isEmpty()) {
                    Object firstAd = ((List<?>) f).get(0);
                    // A null first element makes this throw, and the outer catch turns that into a
                    // null result.
                    Intrinsics.checkNotNull(firstAd);

                    Class<?> adSlot = firstAd.getClass();
                    Field title = adSlot.getDeclaredField("l");
                    title.setAccessible(true);
                    Object titleV = title.get(firstAd);

                    Field desc = adSlot.getDeclaredField("y");
                    desc.setAccessible(true);
                    Object descV = desc.get(firstAd);

                    Field imageField = adSlot.getDeclaredField("I");
                    imageField.setAccessible(true);
                    Object imgO = imageField.get(firstAd);

                    Field imageUrlField = imgO.getClass().getDeclaredField("f");
                    imageUrlField.setAccessible(true);
                    Object urlV = imageUrlField.get(imgO);

                    Field targetField = adSlot.getDeclaredField("R");
                    targetField.setAccessible(true);
                    Object targetUrlO = targetField.get(firstAd);

                    Field targetUrlSV = targetUrlO.getClass().getDeclaredField("g");
                    targetUrlSV.setAccessible(true);
                    Object targetUrlSVUrl = targetUrlSV.get(targetUrlO);

                    String url = urlV == null ? null : urlV.toString();
                    String titleS = titleV == null ? null : titleV.toString();

                    String jumpUrl = null;
                    // Parsing is attempted only on a non-empty value; a null or empty string
                    // leaves jumpUrl null without logging.
                    boolean isNotBlank = targetUrlSVUrl != null && targetUrlSVUrl.toString().length() > 0;
                    if (isNotBlank) {
                        try {
                            // A parse failure or a missing target_url key is only logged, and the
                            // ad is still returned with a null jump URL; a non-string target_url
                            // also gives null.
                            JSONObject json = new JSONObject(String.valueOf(targetUrlSVUrl));
                            Object x = json.get("target_url");
                            jumpUrl = x instanceof String ? (String) x : null;
                        } catch (Exception e) {
                            Logger.log("AdmobInfoHelper", Intrinsics.stringPlus("jsonError:", e));
                        }
                    }

                    String descS = descV == null ? null : descV.toString();
                    // The title is the only required value: a null title drops the whole result
                    // even when the image and description were found.
                    if (titleS != null) {
                        return new AdInfo(
                                "pangle",
                                null,
                                "h5",
                                null,
                                null,
                                null,
                                titleS,
                                jumpUrl,
                                url,
                                descS,
                                58,
                                null
                        );
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("AdmobInfoHelper", Intrinsics.stringPlus("error:", e));
        }
        return null;
    }

    /**
     * Reads the native ad's data object from field b declared on the superclass, then its fields
     * l, y and c; unlike the interstitial path there is no jump URL, so that slot is null here.
     */
    public final AdInfo fromNative(PAGNativeAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        try {
            Field innerField = ad.getClass().getSuperclass().getDeclaredField("b");
            innerField.setAccessible(true);
            Object nav = innerField.get(ad);

            Class<?> nativeClass = nav.getClass();
            Field title = nativeClass.getDeclaredField("l");
            title.setAccessible(true);
            Object titleV = title.get(nav);

            Field desc = nativeClass.getDeclaredField("y");
            desc.setAccessible(true);
            Object descV = desc.get(nav);

            Field images = nativeClass.getDeclaredField("c");
            images.setAccessible(true);
            Object listImg = images.get(nav);

            String url = null;
            // The image list is optional: when c is not a List or is empty, the result keeps a
            // null image URL instead of failing.
            if (listImg instanceof List) {
                if (!((List<?>) listImg).isEmpty()) {
                    Object firstImage = ((List<?>) listImg).get(0);
                    Intrinsics.checkNotNull(firstImage);

                    Field imageUrlField = firstImage.getClass().getDeclaredField("a");
                    imageUrlField.setAccessible(true);
                    Object imageUrl = imageUrlField.get(firstImage);
                    url = imageUrl == null ? null : imageUrl.toString();
                }
            }

            String titleS = titleV == null ? null : titleV.toString();
            if (titleS != null) {
                String descS = descV == null ? null : descV.toString();
                return new AdInfo(
                        "pangle",
                        null,
                        "h5",
                        null,
                        null,
                        null,
                        titleS,
                        null,
                        url,
                        descS,
                        186,
                        null
                );
            }
        } catch (Exception e) {
            Logger.log("AdmobInfoHelper", Intrinsics.stringPlus("error:", e));
        }
        return null;
    }

}
