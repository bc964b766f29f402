/*
 * Initializes the AdMob SDK once per instance and serves as the ad-source factory that maps a
 * platform and format string to a loader. The constructor starts MobileAds initialization. When
 * the SDK reports completion, the callback converts every adapter status to AdapterStatusInfo,
 * updates the shared initResult and forwards the map to the optional listener. getProvider reports
 * inactive with an empty message until that callback has run. Below KitKat no SDK work happens and
 * createLoader always returns null.
 */
package app.admob.factory;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.core.impl.EventFactory;
import app.ad.mediator.request.AdLogger;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;
import app.ads.layout.AdLayoutIds;
import app.ad.autoclose.ActivityProvider;
import app.admob.banner.AdMobBannerAdapter;
import app.admob.interstitial.AdMobInterstitialAdapter;
import app.ads.admob.AdmobNativeLoader;
import app.admob.openad.AdmobOpenAdAdapter;
import app.admob.reward.AdmobRewardAdAdapter;
import app.admob.rewardinterstitial.AdmobRewardInterstitialLoader;

/**
 * admob 广告源
 */
public class AdmobAdFactory implements AdSourceFactory {

    /**
     * Delegates with an app volume of 0.
     */
    public AdmobAdFactory(Context context, AdapterInitListener listener, ActivityProvider provider) {
        this(context, 0, listener, provider);
    }

    public final ActivityProvider adProvider;

    public static int instanceCounter = AdLayoutIds.layoutId;

    public static int platformId = 0;

    /**
     * Starts inactive with an empty message. Only the initialization callback changes it, and
     * getProvider hands out this same object.
     */
    public final AdStatus initResult = new AdStatus(false, "");


    /**
     * Static accessor used from the anonymous init callback to reach this instance's status.
     */
    public static AdStatus getInitResult(AdmobAdFactory factory) {
        return factory.initResult;
    }

    @Override
    public AdLoader2 createLoader(String platform, String type) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }

        // equals on the literal and TextUtils.isEmpty both accept null, so a null platform or type
        // falls through to null. An unrecognized type does too: ("admob", "video") returns null.
        if ("admob".equals(platform) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "open_ad":

                    return new AdmobOpenAdAdapter();
                //插屏
                case "interstitial":
                    return new AdMobInterstitialAdapter(adProvider);
                //信息流
                case "native":
                    // The boolean picks the native-banner variant: false here, true for
                    // "native_banner".
                    return new AdmobNativeLoader(false);

                case "native_banner":
                    return new AdmobNativeLoader(true);

                case "reward":
                    return new AdmobRewardAdAdapter(adProvider);

                case "reward_interstitial":

                    return new AdmobRewardInterstitialLoader();

                case "banner":

                    return new AdMobBannerAdapter();

            }

        }

        return null;
    }

    @Override
    public AdStatus getProvider() {

        return initResult;
    }


    public AdmobAdFactory(Context context, float appVolume, final AdapterInitListener listener, ActivityProvider adProvider) {
        this.adProvider = adProvider;


        // Below KitKat the listener still gets a callback with an empty map, so callers waiting on
        // it are released; initResult stays inactive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (listener != null) {
                listener.onAdapterStatusReady(Collections.<String, AdapterStatusInfo>emptyMap());
            }
            return;
        }


        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {


                    Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
                    Map<String, AdapterStatusInfo> map = new HashMap<>();

                    // Success starts true, so an empty adapter map yields active with an empty
                    // message.
                    boolean isSuccess = true;
                    String errorMsg = "";
                    for (String adapterClass : adapterStatusMap.keySet()) {
                        AdapterStatus status = adapterStatusMap.get(adapterClass);
                        AdLogger.logLong("AdMobAdAdapterFactory", "Adapter name: " + adapterClass + ", " +
                                "Latency: " + status.getLatency() + ", state: " + status.getInitializationState());

                        map.put(adapterClass, new AdapterStatusInfo(status.getInitializationState().name(), status.getDescription()));


                        // Any NOT_READY adapter marks the whole init failed. With several, the
                        // message comes from the last one the map iteration visits. Example: READY
                        // plus a NOT_READY with description "timeout" gives active false and
                        // message "timeout".
                        if (status.getInitializationState() == AdapterStatus.State.NOT_READY) {
                            errorMsg = status.getDescription();
                            isSuccess = false;
                        }
                    }
                    // initResult is updated before the listener runs, so a listener that reads
                    // getProvider sees the final status.
                    getInitResult(AdmobAdFactory.this).setActive(isSuccess);
                    getInitResult(AdmobAdFactory.this).setMessage(errorMsg);

                    if (listener != null) {
                        listener.onAdapterStatusReady(map);
                    }
                }
            });

            // Only reached if initialize did not throw.
            MobileAds.setAppVolume(appVolume);
        } catch (Exception e) {
            // A synchronous failure is logged and reported as an ad_factory_init failure event.
            // The listener is not called here and initResult stays inactive.
            e.printStackTrace();

            EventFactory.create("ad_factory_init").put("platform", "admob").put("status", "fail").report();

        }
    }


}
