/*
 * Loads one Huawei banner per request: load builds a BannerView sized from the request's network
 * JSON, wraps it in a BannerAdWrapper and forwards the SDK's AdListener events to the mediator's
 * AdLoadListener. The wrapper is created before the listener is attached, so every callback hands
 * back the same wrapper instance. A successful load delivers it as a one-element list.
 * parseBannerSize falls back to smart sizing for anything it cannot read.
 */
package ads.huawei.banner;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.Ad2;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BannerAdLoader implements AdLoader2 {
    @Override
    public void load(final Context context, AdRequest2 request, final AdLoader2.AdLoadListener listener) {
        // The view is built from whatever Context the caller passes; no activity lookup happens
        // here.
        BannerView banner = new BannerView(context);
        banner.setBannerAdSize(parseBannerSize(request.getNetwork()));
        banner.setAdId(request.getUnitId());

        // Declared final so the anonymous listener below can capture it and pass this one instance
        // to every callback.
        final BannerAdWrapper ad = new BannerAdWrapper(banner, request.getLoader(), request.getExtra(), listener);

        banner.setAdListener(new com.huawei.hms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked(ad);
            }
            @Override
            public void onAdClosed() {
                listener.onAdReady(ad, false);
            }
            @Override
            public void onAdFailed(int i) {
                listener.onAdError(i, "Huawei banner failed");
            }
            @Override
            public void onAdImpression() {
                listener.onAdClosed(ad);
            }
            @Override
            public void onAdLoaded() {
                List<Ad2> ads = new LinkedList<>();
                ads.add(ad);
                listener.onAdsLoaded(ads);
            }
        });
        // Uses default ad parameters; the listener is attached before loadAd so the load events
        // reach it.
        AdParam adParam = new AdParam.Builder().build();
        banner.loadAd(adParam);
    }

    /**
     * Reads the integer banner_height from a JSON string: 100 maps to 320x100, 250 maps to
     * 300x250, and any other value stays smart. A missing key also stays smart, because optInt
     * then returns 0. A malformed string makes the JSONObject constructor throw; the exception is
     * swallowed and the smart size is returned. Example: {"banner_height":250} gives
     * BANNER_SIZE_300_250.
     */
    public final BannerAdSize parseBannerSize(String format) {
        BannerAdSize adSize = BannerAdSize.BANNER_SIZE_SMART;

        try {
            JSONObject object = new JSONObject(format);
            int height = object.optInt("banner_height");

            if (height == 100) {
                adSize = BannerAdSize.BANNER_SIZE_320_100;
            } else if (height == 250) {
                adSize = BannerAdSize.BANNER_SIZE_300_250;
            }
        } catch (Exception ignored) {

        }
        return adSize;
    }
}
