/*
 * Initializes the HMS ads SDK once per factory and maps a format string to a new loader for that
 * format. Null, empty or unknown strings give null, so callers must handle a missing loader. The
 * activity provider is a public field read when a loader is created, so it has to be set before an
 * interstitial loader is requested.
 */
package adapter.huawei;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.HwAds;

import ads.huawei.banner.BannerAdLoader;
import ads.huawei.interstitial.InterstitialAdLoader;
import adapter.huawei.nativead.HuaweiNativeAdLoader;
import ads.huawei.reward.RewardAdLoader;

import app.ad.mediator.model.AdLoader2;

public class HuaweiAdFactory {

    public ActivityProvider activityProvider;

    public HuaweiAdFactory(Context context){
        HwAds.init(context);
    }

    /**
     * Each call builds a new loader. "native_banner" and "native" share one case, so both return a
     * HuaweiNativeAdLoader.
     */
    public AdLoader2 createLoader(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        AdLoader2 adLoader2 = null;
        switch (type) {
            case "interstitial":
                // The provider is passed as it stands at this moment, so if it is still null the
                // interstitial loader receives null.
                adLoader2 = new InterstitialAdLoader(activityProvider);
                break;
            case "reward":
                adLoader2 = new RewardAdLoader();
                break;
            case "banner":
                adLoader2 = new BannerAdLoader();
                break;
            case "native_banner":
            case "native":
                adLoader2 = new HuaweiNativeAdLoader();
                break;
            default:
                break;
        }
        return adLoader2;
    }

    public interface ActivityProvider {
        Activity getActivity();
    }

}
