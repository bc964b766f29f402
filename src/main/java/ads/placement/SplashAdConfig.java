/*
 * Builds the splash-screen ad timing config from the app_ad_control/splash_ad_load settings and
 * picks which variant the splash gets. buildAdLoadConfig keeps the full config only when the
 * network is up, it is not the first launch, no interstitial content is available and the router
 * allows a splash; otherwise it returns a fixed-wait copy with the network flag set. The
 * open_ad_enable switch is cached after its first read and reloaded only by refreshSplashAdConfig.
 */
package ads.placement;

import ad.splash.SplashConfig;

import app.ads.AdManager;
import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.common.log.Logger;
import app.context.AppContext;
import common.utils.network.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAdConfig {
    // 单例实例
    public static final SplashAdConfig instance = new SplashAdConfig();

    // 启动页广告加载开关缓存
    private Boolean splashEnabledCache;

    /**
     * 构建启动页配置
     * @return 启动页配置对象
     */
    public SplashConfig buildSplashConfig() {
        // 获取广告加载配置
        ConfigReader cfg = ConfigManager.instance.getConfig("app_ad_control", "splash_ad_load");

        // 获取广告启动页配置值
        boolean enabled = isSplashAdEnabled();
        // Defaults apply per key: with an empty config the values are 2000, 5000 and 5000, and the
        // enable flag comes from the cache, not this reader.
        int adMin = cfg.getInt("open_ad_min", 2000);
        int adMax = cfg.getInt("open_ad_max", 5000);
        int adNoNet = cfg.getInt("open_ad_nonet", 5000);

        return new SplashConfig(
                // 是否启用广告加载:通过配置读取默认为false
                enabled,
                // 广告最大加载时间:通过配置读取默认为5000
                adMax,
                // 广告最小加载时间:通过配置读取默认为2000
                adMin,
                // 无网络时等待时间:通过配置读取默认为5000
                adNoNet
        );
    }

    /**
     * 构建动态广告加载配置
     * 根据网络状态和首次启动状态动态调整广告加载策略
     *
     * @return SplashConfig 广告加载配置对象
     */
    public SplashConfig buildAdLoadConfig() {
        // 构造基础配置
        SplashConfig cfg = buildSplashConfig();

        // 获取网络状态、首次启动标记、广告内容可用性
        boolean netAvailable = NetworkUtils.isNetworkAvailable(AppContext.getContext());
        boolean firstIn = AdControlStore.INSTANCE.isFirstIn();
        boolean enabled = AppOpenAdManager.instance.getAdRouter().canShowSplash();
        boolean hasAd = hasAdContent();

        // 广告显示日志
        Logger.log("wdw-ad-splash", "native hasNet = " + netAvailable + ", firstIn = " + firstIn + ", hasAd = " + hasAd + ", cfg show = " + enabled);

        // 如果满足默认要求，则返回配置对象
        if(netAvailable && !firstIn && !hasAd && enabled) {
            // Any failed condition falls past this return to a copy that passes the min delay as
            // both the second and third constructor arguments, so with defaults both are 2000.
            return cfg;
        }

        // 从SplashConfig对象中获取广告显示时间，并生成一个固定时间的SplashConfig对象
        // 用于处理无网络或无广告状态下的回退展示逻辑
        SplashConfig cfg2 = new SplashConfig(
                cfg.isEnabled(),
                cfg.getMinDelay(),
                cfg.getMinDelay(),
                cfg.getNoNetDelay()
        );

        // 设置网络状态
        cfg2.setNetworkAvailable(netAvailable);

        // 返回配置对象
        return cfg2;
    }

    /**
     * 检查是否有可用的广告内容
     * 同时检查插屏广告和广告内容摘要
     *
     * @return boolean 是否有广告内容
     */
    public boolean hasAdContent() {
        // Content counts as available if the configured interstitial reports available, or else if
        // the ad manager returns a non-empty interstitial placement.
        boolean hasNativeAd = AdManager.companion.getInstance().isAvailable(
                AdPlacements.instance.getInterstitialPlacement(), false);

        // 检查插屏广告是否有广告内容
        if(hasNativeAd) {
            return true;
        }

        // 尝试获取广告内容摘要信息
        CharSequence summary = AdManager.companion.getInstance().findInterstitialPlacement();
        return !(summary == null || summary.length() == 0);
    }

    /**
     * 从配置中加载启动广告开关状态
     * 该函数读取应用配置中的开屏广告是否启用的标志
     */
    public void loadSplashAdEnabled() {
        // 获取广告加载配置
        ConfigReader cfg = ConfigManager.instance.getConfig("app_ad_control", "splash_ad_load");
        splashEnabledCache = cfg.getBoolean("open_ad_enable", false);
    }

    /**
     * 检查启动广告是否启用
     * @return 广告启动状态（是否启用）
     */
    public boolean isSplashAdEnabled() {
        // 如果Splash广告启用状态未加载，则进行加载
        if (splashEnabledCache == null) {
            // The first call reads the config; later calls return the cached value until
            // refreshSplashAdConfig reloads it.
            loadSplashAdEnabled();
        }
        // 返回广告启用状态
        Boolean cached = splashEnabledCache;
        Intrinsics.checkNotNull(cached);
        return cached;
    }

    /**
     * 刷新启动广告配置
     */
    public void refreshSplashAdConfig() {
        loadSplashAdEnabled();
    }
}
