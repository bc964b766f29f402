/*
 * Reads the title, content URL and click link out of a Facebook InterstitialAd through a fixed
 * chain of reflective field reads. The chain ends in a list whose first element holds the ad data.
 * The click link is URL-decoded and searched for store_url/store_id or link parameters to set the
 * bundle, the jump type and the final URL. Any reflection failure gives null, while a decoding
 * failure only falls back to the raw link.
 */
package app.ad.info;

import com.facebook.ads.InterstitialAd;

import app.common.log.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

/**
 * FbInfoHelper
 *
 * Facebook 插屏广告信息提取器。
 * 用于从 Facebook 广告对象中通过反射提取标题、跳转链接、内容地址等核心字段，
 * 并最终封装为统一的 AdInfo 数据结构。
 */
public final class FbInfoHelper {

    /**
     * A shared stateless instance, used by AdInfoExtractor for Facebook interstitials.
     */
    public static final FbInfoHelper instance = new FbInfoHelper();

    // extractFacebookInfo
    // 从 Facebook InterstitialAd 对象中提取内容地址、标题、跳转链接等关键信息。
    // 采用反射逐层访问 Facebook SDK 内部对象结构，获取插屏可用的广告详情。
    // 如果反射失败或跳转链接缺失，则返回 null。
    public final AdInfo extractFacebookInfo(InterstitialAd ad) {
        String jumpType;
        String title;
        String contentUrl;
        // Missing fields, null intermediate values and cast errors all land in the outer catch and
        // return null.
        try {
            // 反射深入 Facebook SDK 内部对象层级
            Field f_mInterstitialAdApi = ad.getClass().getDeclaredField("mInterstitialAdApi");
            f_mInterstitialAdApi.setAccessible(true);
            Object mInterstitialAdApiValue = f_mInterstitialAdApi.get(ad);

            // The field is declared on the superclass, so it is looked up there rather than on the
            // runtime class.
            Field f_h = mInterstitialAdApiValue.getClass().getSuperclass().getDeclaredField("h");
            f_h.setAccessible(true);
            Object hValue = f_h.get(mInterstitialAdApiValue);

            Field f_A01 = hValue.getClass().getDeclaredField("A01");
            f_A01.setAccessible(true);
            Object A01Value = f_A01.get(hValue);

            Field f_A03 = A01Value.getClass().getDeclaredField("A03");
            f_A03.setAccessible(true);
            Object A03Value = f_A03.get(A01Value);

            Field f_A00 = A03Value.getClass().getDeclaredField("A00");
            f_A00.setAccessible(true);
            Object A00Value = f_A00.get(A03Value);

            Field f_A02 = A00Value.getClass().getDeclaredField("A02");
            f_A02.setAccessible(true);
            Object A02Value = f_A02.get(A00Value);

            Field f_A0B = A02Value.getClass().getSuperclass().getDeclaredField("A0B");
            f_A0B.setAccessible(true);
            Object A0BValue = f_A0B.get(A02Value);

            List<?> list = (A0BValue instanceof List) ? (List<?>) A0BValue : null;
            // A missing or empty list gives null; only element 0 is read, and later elements are
            // ignored.
            if (list == null || list.isEmpty()) return null;

            // 从广告响应列表中获取第一项 Facebook 广告元数据
            Object firstItem = list.get(0);
            // Throws NullPointerException on a null first element, which the outer catch turns
            // into null.
            Intrinsics.checkNotNull(firstItem);
            Class<?> elemClass = firstItem.getClass();

            Field f_item_A00 = elemClass.getDeclaredField("A00");
            f_item_A00.setAccessible(true);
            Object item_A00Value = f_item_A00.get(firstItem);
            Class<?> item00Class = item_A00Value.getClass();

            Field f_A07 = item00Class.getDeclaredField("A07"); // 内容地址（A08 为空时使用）
            f_A07.setAccessible(true);
            Object A07Value = f_A07.get(item_A00Value);

            Field f_A08 = item00Class.getDeclaredField("A08"); // 内容地址
            f_A08.setAccessible(true);
            Object A08Value = f_A08.get(item_A00Value);

            Field f_item_A02 = elemClass.getDeclaredField("A02");
            f_item_A02.setAccessible(true);
            Object item_A02Value = f_item_A02.get(firstItem);

            Field f_A07_2 = item_A02Value.getClass().getDeclaredField("A07"); // 标题
            f_A07_2.setAccessible(true);
            Object A07_2Value = f_A07_2.get(item_A02Value);

            Field f_item_A03 = elemClass.getDeclaredField("A03");
            f_item_A03.setAccessible(true);
            Object item_A03Value = f_item_A03.get(firstItem);

            Field f_A03_2 = item_A03Value.getClass().getDeclaredField("A03"); // 跳转链接
            f_A03_2.setAccessible(true);
            Object linkValue = f_A03_2.get(item_A03Value);

            // 优先使用 A08，如为空则使用 A07 作为内容地址
            contentUrl = A08Value != null ? A08Value.toString() : null;
            if (contentUrl == null || contentUrl.length() == 0) {
                contentUrl = A07Value != null ? A07Value.toString() : null;
            }
            String url = linkValue != null ? linkValue.toString() : null;
            title = A07_2Value != null ? A07_2Value.toString() : null;

            // Only the link is required; a null title or content URL still produces a result.
            if (url == null) return null;

            String bundle = null;
            String urlPart = null;
            // This inner catch keeps a decoding failure from discarding the ad: bundle and urlPart
            // stay null, so the raw link is used and the jump type is "h5".
            try {
                // 对跳转 URL 进行解码，提取包名及跳转类型
                String decodedUrl = URLDecoder.decode(url, "UTF-8");

                Intrinsics.checkNotNullExpressionValue(decodedUrl, "decodedUrl");
                // The store_url check comes before link=, so a URL containing both uses the store
                // branch; matching is case-sensitive.
                if (StringsKt.contains(decodedUrl, "store_url=", false)) {
                    // Only the first match is taken, and its group 1 runs up to the next '&' or
                    // the end of the string.
                    MatchResult match = new Regex("store_url=([^&]+)").find(decodedUrl, 0);
                    List<String> groups = match != null ? match.getGroupValues() : null;
                    urlPart = groups != null ? groups.get(1) : null;

                    // The bundle is looked for only in this branch; a store URL without store_id
                    // leaves it null, so the jump type becomes "h5".
                    MatchResult matchBundle = new Regex("store_id=([^&]+)").find(decodedUrl, 0);
                    List<String> bundleGroups = matchBundle != null ? matchBundle.getGroupValues() : null;
                    bundle = bundleGroups != null ? bundleGroups.get(1) : null;
                } else if (StringsKt.contains(decodedUrl, "link=", false)) {
                    MatchResult match = new Regex("link=([^&]+)").find(decodedUrl, 0);
                    List<String> groups = match != null ? match.getGroupValues() : null;
                    urlPart = groups != null ? groups.get(1) : null;
                }
            } catch (Exception e) {
                Logger.debug("FbInfoHelper", Intrinsics.stringPlus("URLDecoder error:", e));
            }

            jumpType = (bundle == null || bundle.length() == 0) ? "h5" : "gp";
            // Falls back to the full, undecoded link when no parameter was extracted.
            String finalUrl = urlPart != null ? urlPart : url;
            // Mask 178 is 0x80 + 0x20 + 0x10 + 0x2, which nulls jumpUrl2, scene, category and
            // format; these are the same arguments already passed as null.
            return new AdInfo(
                    "facebook", null, jumpType, bundle, null, null,
                    finalUrl, null, contentUrl, title,
                    178, null
            );
        } catch (Exception e) {
            Logger.debug("FbInfoHelper", Intrinsics.stringPlus("error:", e));
            return null;
        }
    }
}
