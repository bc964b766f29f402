/*
 * Maps a JSON config's banner_height to a Facebook AdSize. A height of 90 or 250 selects the
 * matching size. Any other value, including null, non-object or unparsable JSON, falls back to the
 * 50-high banner.
 */
package app.ads.facebook;

import com.facebook.ads.AdSize;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.ad.mediator.request.AdLogger;

/**
 * Facebook Banner 高度配置解析。
 */
public final class FbBannerSizeUtils {
    public static final FbBannerSizeUtils INSTANCE = new FbBannerSizeUtils();

    public static final AdSize getBannerAdSize(String json) {
        JSONObject config = INSTANCE.parseJson(json);
        // optInt yields 0 for a missing or non-numeric key, which then takes the default size.
        Integer bannerHeight = config == null ? null : Integer.valueOf(config.optInt("banner_height"));
        if (bannerHeight == null || bannerHeight.intValue() != 50) {
            if (bannerHeight == null || bannerHeight.intValue() != 90) {
                return (bannerHeight == null || bannerHeight.intValue() != 250) ? AdSize.BANNER_HEIGHT_50 : AdSize.RECTANGLE_HEIGHT_250;
            }
            return AdSize.BANNER_HEIGHT_90;
        }
        return AdSize.BANNER_HEIGHT_50;
    }

    public final JSONObject parseJson(String json) {
        // Only strings starting with "{" are parsed; a parse error is logged and treated the same
        // as having no config.
        if (json == null || !StringsKt.startsWith(json, "{", false)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e2) {
            AdLogger.logError("JsonParser", Intrinsics.stringPlus("parseJson: ", e2.getLocalizedMessage()));
            return null;
        }
    }
}
