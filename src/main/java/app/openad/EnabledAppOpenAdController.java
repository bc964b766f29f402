/*
 * Drives app open ads for the active controller. On initialize it compares the stored last launch
 * time with a configured interval in minutes, decides whether to preload launch ads, and then
 * records the new launch time. For each created activity it tries to show an ad while the splash
 * ad is off. That attempt is filtered by a configured show type and by a cold-launch test built on
 * the appOpenShown flag, and the outcome is reported to the ad event tracker.
 */
package app.openad;

import android.app.Activity;
import android.app.Application;

import ad.analytics.AdEventTracker;
import ads.placement.AppOpenAdManager;
import ads.placement.SplashAdConfig;
import app.ad.result.ShowAdResult;
import app.config.api.ConfigManager;
import app.config2.LaunchConfig;
import app.log.Logger;
import app.support.MmkvPreferences;

import com.dorvirio.android_service.service.ExecutionService;

/**
 * 
 *     desc   : 启用App Open Ad控制器
 * 
 */
public final class EnabledAppOpenAdController extends AppOpenAdController {
    
    private static final String TAG = "wdw-ad-appopen";
    
    /**
     * False until the first handleActivityCreated finishes; isColdLaunch reads it, so only that
     * first activity counts as a cold launch.
     */
    public boolean appOpenShown = false;

    @Override
    public void initialize(Application application) {
        checkLaunchInterval();
    }

    @Override
    public void handleActivityCreated(Activity activity) {
        
        if(!SplashAdConfig.instance.isSplashAdEnabled()){
            showAd(activity);
        }

        // Set after showAd, so the first activity's showAd still sees a cold launch.
        if (!appOpenShown) {
            appOpenShown = true;
        }
    }

    public final void checkLaunchInterval() {
        int interval = getColdStartInterval();
        // -1 is also the default when cold_start_interval is unset, so both the check and the time
        // record are skipped.
        if (interval == -1) {
            // 不生效
            Logger.log("wdw-ad-open", "config interval value = -1");
        } else {
            long lastLaunchTime = MmkvPreferences.INSTANCE.getLong("ad_pref", "last_launch_time");
            long now = System.currentTimeMillis();
            Logger.log("wdw-ad-open", "last launch time = " + lastLaunchTime + ", current time = " + now);
            // If the stored time is not earlier than now, nothing is preloaded, but the time is
            // still recorded below.
            if (lastLaunchTime < now) {
                // Whole minutes, truncated: with 150000 ms elapsed, diff is 2, and with interval 2
                // the strict > test fails, so no preload happens.
                long diff = (now - lastLaunchTime) / (60 * 1000);
                if (diff > interval) {
                    // 加载广告
                    Logger.log("wdw-ad-open", "time meet load ad");
                    AppOpenAdManager.instance.preloadAds("launch");
                } else {
                    // 不加载广告
                    Logger.log("wdw-ad-open", "time doesn't meet don't load ad");
                }
            }
            // 记录本次启动时间
            MmkvPreferences.INSTANCE.putLong("ad_pref", "last_launch_time", System.currentTimeMillis());
        }
    }

    public final int getColdStartInterval() {
        int interval = ConfigManager.instance
                .getConfig("app_ad_control", "openad_optimize")
                .getInt("cold_start_interval", -1);
        return interval;
    }

    // 0: 原逻辑
    // 1: 冷启动不展示
    // 2: 不展示
    public final int getShowType() {
        int type = ConfigManager.instance
                .getConfig("app_ad_control", "openad_optimize")
                .getInt("create_show_ad", 0);//，策略0 原有策略，1 冷启动下不展示，2 create时不展示
        return type;
    }

    //做冷启动判断
    public final boolean isColdLaunch() {
        // A launch by FCM counts as hot even before any activity has been created.
        if (ExecutionService.isLaunchedByFcm()) {
            Logger.log("wdw-ad-appopen", "launched by keep alive ,as hot launch");
            return false;
        }

        if (!appOpenShown) {
            Logger.log("wdw-ad-appopen", "launched by normal ,as cold launch");
            return true;
        }
        return false;
    }
    
    public final void showAd(Activity activity){
        int type = getShowType();
        Logger.log(TAG, "show type = " + type);
        if (type == 2) {
            Logger.log(TAG, "config = 2");
            return;
        }
        // Type 1 skips only cold launches; 0 and any other value fall through and show the ad.
        if (type == 1) {
            Logger.log(TAG, "config = 1");
            // 不在冷启动下请求能否展示
            boolean coldLaunch = isColdLaunch();
            if (coldLaunch) {
                Logger.log(TAG, "cold start return");
                return;
            }
        }
        Logger.log(TAG, "show ad = onActivityCreated");

        AppOpenAdManager instance = AppOpenAdManager.instance;
        ShowAdResult adResult = instance.requestAdForPlacement("app_open", activity, "onActivityCreated");
        // Platforms are read on both outcomes; the failure reason stays empty on success.
        String failreason = "";
        String desired = "";
        String actual = "";
        if (adResult.isSuccess()) {
            desired = adResult.getOrgPlatform();
            actual = adResult.getPlatform();
        }else {
            desired = adResult.getOrgPlatform();
            actual = adResult.getPlatform();
            failreason = adResult.getReason();
        }
        String succState = adResult.isSuccess() ? "succ": "fail";
        AdEventTracker.INSTANCE.trackOpenSplashShow("-1", succState,failreason,actual,desired,LaunchConfig.INSTANCE.getFrom(), instance.getLastPlacement(), instance.isTargetPlacementType());
        // Cleared only after the tracker has read it, so the next report does not reuse this
        // placement.
        AppOpenAdManager.instance.setLastPlacement(null);
    }
}
