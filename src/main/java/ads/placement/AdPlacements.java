/*
 * Holds the three ad placement names that the app-open flow looks up, starting from built-in
 * defaults. refreshPlacements reads the app_ad_control/var_ad_placement config and overwrites all
 * three, using the same defaults for any missing key. The values live in static fields shared by
 * every caller, so a refresh changes what the getters return everywhere, including the name
 * AppOpenAdManager compares load results against.
 */
package ads.placement;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;

public final class AdPlacements {
    /**
     * 开屏插屏广告位
     */
    private static String appOpenPlacement = "app_open_interstitial";

    /**
     * 通知原生广告位
     */
    private static String azanNotifyPlacement = "azan_notify_native";

    /**
     * 返回应用插屏广告位
     */
    private static String backAppPlacement = "back_app_interstitial";

    // ==================== 单例初始化 ====================
    public static final AdPlacements instance = new AdPlacements();

    // ==================== 获取开屏插屏广告位 ====================
    public final String getInterstitialPlacement() {
        // Returns the current static value, which stays at the default until refreshPlacements has
        // run.
        return appOpenPlacement;
    }

    // ==================== 获取原生广告位 ====================
    public final String getNativePlacement() {
        return azanNotifyPlacement;
    }

    // ==================== 获取返回应用插屏广告位 ====================
    public final String getBackAppPlacement() {
        return backAppPlacement;
    }

    /**
     * 刷新广告位置配置
     * 从配置中获取各种广告位置的方法
     */
    public final void refreshPlacements() {
        // 获取广告位配置读取器
        ConfigReader cfg = ConfigManager
                .instance
                .getConfig("app_ad_control", "var_ad_placement");

        // 从配置中获取开屏插屏广告位置
        appOpenPlacement = cfg.getString("var_app_open_interstitial", "app_open_interstitial");

        // 从配置中获取原生广告位置
        azanNotifyPlacement = cfg.getString("var_azan_notify_native", "azan_notify_native");

        // 从配置中获取返回应用广告位置
        backAppPlacement = cfg.getString("var_back_app_interstitial", "back_app_interstitial");
    }
}
