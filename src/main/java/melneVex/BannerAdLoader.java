/*
 * Turns a mediation ad request into a banner load on the Pangle SDK. load reads an optional size
 * from the request's extra string and uses 320x50 for any part that is missing. It then hands the
 * SDK a BannerLoadListener carrying the caller's callback, the request and the chosen size, so the
 * loaded banner can be wrapped later.
 */
package melneVex;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;

public final class BannerAdLoader implements AdLoader2 {
    @Override
    public void load(Context context, AdRequest2 adRequestInfo, AdLoadListener callback) {
        // A missing request fails at once with code 3 and never reaches the SDK, which also means
        // BannerLoadListener always receives a non-null request.
        if (adRequestInfo == null) {
            if (callback != null) {
                callback.onAdError(3, "no ad filled");
            }
            return;
        }

        Pair<Integer, Integer> bannerSizeData = parseBannerSize(adRequestInfo.getExtra());
        Integer width = bannerSizeData != null ? bannerSizeData.getFirst() : null;
        Integer height = bannerSizeData != null ? bannerSizeData.getSecond() : null;
        // 0x140 and 50 give the 320x50 default; a parsed 300x250 pair passes through unchanged.
        PAGBannerSize bannerSize = new PAGBannerSize(width != null ? width : 0x140, height != null ? height : 50);
        PAGBannerAd.loadAd(adRequestInfo.getUnitId(), new PAGBannerRequest(bannerSize), new BannerLoadListener(callback, adRequestInfo, bannerSize));
    }

    // a JSON extra with "banner_height" 250 selects 300x250, anything else 320x50
    public final Pair<Integer, Integer> parseBannerSize(String raw) {
        try {
            Pair<Integer, Integer> result = null;
            // Extras without a brace return null, leaving load to apply its defaults; a malformed
            // string containing a brace makes JSONObject throw, and that JSONException escapes
            // unchecked.
            if (StringsKt.contains(raw, "{", false)) {
                result = TuplesKt.to(0x140, 50);
                int bannerHeight = new JSONObject(raw).optInt("banner_height");
                // optInt yields 0 for a missing key, so an extra of {} stays at 320x50.
                if (bannerHeight != 50) {
                    if (bannerHeight == 250) {
                        result = TuplesKt.to(0x12c, 250);
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
