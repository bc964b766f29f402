/*
 * Starts Audience Network initialization when constructed, and acts as the factory that maps a
 * source id and a format name to one of five Facebook loaders. Init results go to the optional
 * InitCallback and into the AdStatus that getProvider returns. That status reads as inactive with
 * an empty message until the SDK answers.
 */
package app.ads.facebook.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;
import app.ads.facebook.banner.BannerLoader;
import app.ads.facebook.interstitial.InterstitialLoader;
import app.ads.facebook.nativead.FacebookNativeLoader;
import app.ads.facebook.nativead.NativeBannerLoader;
import app.ads.facebook.reward.RewardLoader;

public class FacebookSdk implements AdSourceFactory {
    public final AdStatus settings;

    public  FacebookSdk(Context context, InitCallback callback) {
        // Initial state, used until onInitialized runs; initialization completes asynchronously.
        settings = new AdStatus(false,"");

        AudienceNetworkAds.buildInitSettings(context).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                // The callback runs before settings is updated, so code inside it that calls
                // getProvider still sees the previous state.
                if (callback != null)
                    callback.onResult(initResult.isSuccess(), initResult.getMessage());

                FacebookSdk.this.settings.setActive(initResult.isSuccess());
                FacebookSdk.this.settings.setMessage(initResult.getMessage());
            }
        }).initialize();
    }

    @Override
    public AdLoader2 createLoader(String source_id, String format) {
        AdLoader2 loader = null;

        // Returns null for any other source id, an empty or null format, or a format not in the
        // switch; for example, ("facebook", "video") gives null.
        if ("facebook".equals(source_id) && !TextUtils.isEmpty(format)) {
            switch (format) {
                case "interstitial":
                    loader = new InterstitialLoader();
                    break;
                case "reward":
                    loader = new RewardLoader();
                    break;
                case "native":
                    loader = new FacebookNativeLoader();
                    break;
                case "banner":
                    loader = new BannerLoader();
                    break;
                case "native_banner":
                    loader = new NativeBannerLoader();
                    break;
            }
        }

        return loader;
    }

    @Override
    public AdStatus getProvider() {
        return settings;
    }


}
