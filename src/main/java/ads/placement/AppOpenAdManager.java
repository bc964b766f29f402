/*
 * Drives app-open and interstitial ads around the splash screen: init wires this singleton in as
 * the splash callback, an Activity lifecycle listener and the ad manager's placement event sink.
 * When MainActivity is created and it is not the first launch, preloadAds starts loads for the
 * open and interstitial placements in configured priority order, and each load result updates the
 * shared adState and is passed on to the registered AdListener2. When the splash closes,
 * shouldDismiss or onFallbackShow calls requestAdForPlacement, which checks gates and then tries
 * the preferred ad type, its backup, and then the other type, recording the placement that showed
 * in lastPlacement for the report that follows.
 */
package ads.placement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.selbelix.main.MainActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import ad.splash.AdInfo;
import ad.splash.AdListener2;
import ad.splash.SplashCallback;
import ad.splash.SplashManager;
import ad.splash.SplashTimer;

import app.alarm2.AdPreloadConfig;
import app.config2.DebugConfig;
import app.config2.LaunchConfig;
import app.openad.AppOpenAdController;
import app.support.StartTypeResolver;

import app.ads.AdActivityTracker;
import app.ads.AdManager;
import app.ads.AdPreloader;
import app.ads.AppInitializer;
import app.ads.NetworkMonitor;
import ad.analytics.AdEventTracker;
import app.ad.result.ShowAdResult;
import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.core.impl.EventFactory;
import app.common.log.Logger;
import app.core.base.ServiceLocator;
import app.ad.core.loader.TimeSource;
import app.ad.core.loader.TimeSourceRegistry;
import app.network.params.BucketType;
import app.network.params.config.NetworkConfig;

public final class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, SplashCallback {

    /** 单例实例 */
    public static final AppOpenAdManager instance = new AppOpenAdManager();

    // ==================== 懒加载服务 ====================
    /** 开屏广告控制器懒加载实例 */
    private final Lazy<AppOpenAdController> lazyService = LazyKt.lazy(() -> AppOpenAdController.Companion.createController());

    // ==================== 核心状态变量 ====================
    /** 应用上下文 */
    private static Application application;
    /** 广告监听器 */
    private AdListener2 adListener;
    /** 广告状态信息 */
    private AdInfo adState;
    /** 广告路由器 */
    private AppOpenAdPlacement adRouter = new AppOpenAdPlacement();
    /** 启动页是否显示中 */
    private boolean splashShowing = false;
    /** 启动页耗时(毫秒) */
    private long splashElapsed = 0;
    /** 最后展示的广告位置ID */
    private String lastPlacement;

    // ==================== 生命周期管理 ====================

    /**
     * 初始化广告管理器并注册相关事件监听器
     *
     * @param application 应用上下文
     */
    public void init(Application application) {
        // The application is stored first because the placement callback registered below reads it
        // through getApplication and drops events while it is null; the field is static so that
        // accessor can be static too.
        AppOpenAdManager.application = application;

        // 初始化广告管理平台
        AdManager.companion.getInstance().setAppContext(application);

        // 注册启动页回调
        SplashManager.listener = this;

        // 设置广告埋点回调
        AdManager.companion.getInstance().setStatusCallback(new AdManager.PlacementCallback() {
            // Called by the ad manager with an event name; a valid name is logged and then sent to
            // three analytics sinks in turn, none of them with extra parameters.
            @Override
            public void onPlacementEvent(String event) {
                // Null or empty names are reported as ad_firebase_error with reason event_null and
                // go no further.
                if (event == null || event.isEmpty()) {
                    // 上报事件为空的错误
                    EventFactory.create("ad_firebase_error")
                            .put("reason", "event_null")
                            .report();
                    return;
                }
                // The Facebook and Firebase calls both take the stored application as their
                // context, so a missing one is reported as context_null and the event is dropped.
                if (getApplication() == null) {
                    // 上报上下文空的错误
                    EventFactory.create("ad_firebase_error")
                            .put("reason", "context_null")
                            .report();
                    return;
                }

                // 记录事件上报日志
                Logger.info("AppOpenAdManager", event);

                // 统一应用事件分析
                EventFactory.create(event).report();

                // Facebook 分析
                AppEventsLogger.Companion.newLogger(getApplication()).logEvent(event);

                // Firebase 分析
                FirebaseAnalytics.getInstance(getApplication()).logEvent(event, null);
            }
        });

        // 注册 Activity 生命周期回调
        application.registerActivityLifecycleCallbacks(this);
        // 注册广告活动跟踪器
        application.registerActivityLifecycleCallbacks(AdActivityTracker.instance);

        // 初始化应用级组件
        AppInitializer.instance.init(application);

        // 注册网络连接监听器
        registerNetworkListener();

        // 初始化开屏广告控制器
        getService().initialize(application);
    }

    // ==================== 广告加载控制 ====================

    /**
     * 拉取广告
     *
     * @param adName 广告位置ID
     * @param background 加载选项（来自广告路由配置）
     * @param loadFrom 加载来源
     */
    public void preloadOpenAd(final String adName, boolean background, String loadFrom) {
        // adName is both the key for the delay source registered below and the placement handed to
        // the ad manager, and background is passed through unchanged as loadAd's last argument.
        // Every call replaces the shared adState with a fresh AdInfo, so when preloadAds starts
        // two loads, callbacks from both update the second AdInfo.
        Logger.log("wdw-ad-splash", "----- start load open ad " + adName);
        // 记录加载开始时间
        final long startTime = SystemClock.uptimeMillis();

        // 初始化广告状态
        adState = new AdInfo(false, false, false, false, 15, null);

        // 注册延迟时间来源
        TimeSourceRegistry.instance.register(adName, new TimeSource() {
            // The registered source answers each time it is asked rather than once, so it reflects
            // the splash switch and timer at that moment.
            @Override
            public long getTimestamp() {
                // With splash ads disabled the source reports -1 instead of a delay.
                if(!SplashAdConfig.instance.isSplashAdEnabled()) {
                    long timeMax = -1;
                    return timeMax;
                }

                // Otherwise it reports SplashTimer's current delay; onResult starts that timer and
                // shouldDismiss resets it.
                long delayTime = SplashTimer.INSTANCE.getDelayTime();
                Log.d("wdw-ad-splash", "parallel get DelayTime..." + delayTime);
                return delayTime;
            }
        });

        // 创建加载回调
        AdPreloader.LoadCallback loadCallback = new AdPreloader.LoadCallback() {
            // Failure is reported under the placeId the preloader passes in, while success below
            // uses adName captured from the enclosing call.
            @Override
            public void onLoadError(String placeId) {
                Logger.log("wdw-ad-splash", "ad load failed = " + placeId);
                // 通知加载失败
                notifyLoadFailed(placeId);
            }

            @Override
            public void onAdLoaded() {
                // The listener is notified before the cost is measured, so loadCost also includes
                // the time spent in notifyLoadSucceeded.
                Logger.log("wdw-ad-splash", "ad loaded = " + adName);
                // 通知加载成功
                notifyLoadSucceeded(adName);

                // 计算加载耗时
                long loadCost = SystemClock.uptimeMillis() - startTime;
                // uptimeMillis is not affected by wall-clock changes; a start at 10000 and a
                // callback at 11250 logs 1250.
                Logger.info("AppOpenAdManager", adName + " loadCost = " + loadCost);
            }
        };

        // 发起预加载并记录结果
        Object mi = AdManager.companion.getInstance().loadAd(adName, loadCallback, loadFrom, background);

        // The value loadAd returns is only logged; load outcomes reach this class through
        // loadCallback.
        Logger.log("wdw-ad-appopen", "preload ad result = " + mi);
    }

    /**
     * 展示广告（核心广告展示逻辑）
     */
    public ShowAdResult showAdForPlacement(boolean mode, String placeId, Activity activity) {
        // mode true tries the open ad first and falls back to the interstitial, false does the
        // reverse. Each attempt itself tries the main placement and then a backup, so one call can
        // make up to four show attempts, and adRouter.recordShow runs only on success.
        if (mode) {
            // 尝试显示开屏广告
            ShowAdResult res = fetchAppOpenAd(activity);
            if (res.isSuccess()) {
                // 记录展示状态（成功）
                adRouter.recordShow();
                // Each tracked step carries the caller's placement id and an ad type tag, open or
                // ins; fail events also pass the result's reason.
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "succ", null, null, null, "open", 28, null);
                // On a direct open-ad success lastPlacement becomes the caller's placeId,
                // replacing the value fetchAppOpenAd just set.
                lastPlacement = placeId;
                return res;
            }

            // 开屏展示失败（记录埋点）
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "fail", res.getReason(), null, null, "open", 24, null);

            // 尝试显示插屏广告
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "start", null, null, null, "ins", 28, null);

            // 显示插屏广告
            if(!res.isSuccess()) {
                // The open attempt has failed by this point, so the interstitial path runs, main
                // then backup, and lastPlacement keeps whatever loadInsertAd sets.
                res = loadInsertAd(activity);
            }

            // 检查结果是否成功
            if(res.isSuccess()) {
                // 记录展示状态（成功）
                adRouter.recordShow();
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "succ", null, null, null, "ins", 28, null);
            } else {
                // 记录展示状态（失败）
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "fail", res.getReason(), null, null, "ins", 24, null);
            }

            // 返回结果
            return res;
        } else {
            // 尝试显示插屏广告
            ShowAdResult res = loadInsertAd(activity);
            // Interstitial-first mode; on success lastPlacement keeps the value loadInsertAd set.
            if (res.isSuccess()) {
                // 记录展示状态（成功）
                adRouter.recordShow();
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "succ", null, null, null, "ins", 28, null);

                // 返回结果
                return res;
            }

            // 插屏展示失败（记录埋点）
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "fail", res.getReason(), null, null, "ins", 24,null);

            // 显示开屏广告（插屏回退）
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "start", null, null, null, "open", 28, null);

            // 加载开屏广告
            if(!res.isSuccess()) {
                // 尝试展示开屏广告
                res = fetchAppOpenAd(activity);
            }

            // 检查结果是否成功
            if(res.isSuccess()) {
                // 记录展示状态（成功）
                adRouter.recordShow();
                // A fallback open-ad success sets lastPlacement to the literal app_open even when
                // fetchAppOpenAd showed the backup and stored its id.
                lastPlacement = "app_open";
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "succ", null, null, null, "open", 28, null);
            } else {
                // 记录展示状态（失败）
                AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placeId, "fail", res.getReason(), null, null, "open", 24, null);
            }

            // 返回结果
            return res;
        }
    }

    // ==================== AdState 处理 ====================

    private void notifyLoadFailed(String placement) {
        // Both outcomes mark the placement as loaded. Only the error flag tells them apart: true
        // here and false on success. The listener gets the same adState plus an explicit success
        // boolean.
        if (Intrinsics.areEqual(placement, AdPlacements.instance.getInterstitialPlacement())) {
            // Only two placements change flags: the current interstitial name from AdPlacements
            // and the literal app_open; any other name, such as the back-app placement, reaches
            // the listener with adState untouched. adState is checked before each setter because
            // it stays null until the first preloadOpenAd call.
            if (adState != null) {
                adState.setInterstitialLoaded(true);
            }
            if (adState != null) {
                adState.setInterstitialError(true);
            }
        }
        if (Intrinsics.areEqual(placement, "app_open")) {
            if (adState != null) {
                adState.setOpenLoaded(true);
            }
            if (adState != null) {
                adState.setOpenError(true);
            }
        }
        // The listener is optional; with none set the flags still change but nobody is told.
        if (adListener != null) {
            adListener.onEvent(placement, adState, false);
        }
    }

    /**
     * Mirrors notifyLoadFailed: the same two placements are marked loaded, but the error flag is
     * cleared, so a success after an earlier failure resets it to false.
     */
    private void notifyLoadSucceeded(String placement) {
        if (Intrinsics.areEqual(placement, AdPlacements.instance.getInterstitialPlacement())) {
            if (adState != null) {
                adState.setInterstitialLoaded(true);
            }
            if (adState != null) {
                adState.setInterstitialError(false);
            }
        }
        if (Intrinsics.areEqual(placement, "app_open")) {
            if (adState != null) {
                adState.setOpenLoaded(true);
            }
            if (adState != null) {
                adState.setOpenError(false);
            }
        }
        if (adListener != null) {
            adListener.onEvent(placement, adState, true);
        }
    }

    // ==================== 访问器与配置 ====================

    /** 获取应用上下文 */
    public static Application getApplication() {
        return application;
    }

    /** 获取开屏广告控制器单例实例 */
    public AppOpenAdController getService() {
        // The controller is created on first access through the Kotlin lazy delegate, which init
        // triggers at its end.
        return lazyService.getValue();
    }

    /**
     * 检查是否启用前台广告加载
     * @return 是否启用
     */
    public boolean isForegroundAdEnabled() {
        // Read from the dev/open_ad_foreground config on every call, defaulting to true when the
        // key is absent.
        return ConfigManager.instance.getConfig("dev","open_ad_foreground").getBoolean("enable", true);
    }

    /**
     * 注册网络连接监听器
     */
    public void registerNetworkListener() {
        // 检查是否需要配置网络监听
        AdPreloadConfig cfg = AdPreloadConfig.INSTANCE;
        // When neither net-change preload flag is on, no listener is registered at all, so a flag
        // turned on later has no effect until this method runs again.
        if(!cfg.isBackappNetChangePreload() && !cfg.isHomebannerNetChangePreload()) {
            return;
        }

        // 设置网络连接监听器
        NetworkMonitor.INSTANCE.addListener(new NetworkMonitor.NetworkListener() {
            @Override
            public void onConnected(String networkType) {
                // Flags are re-read on every connection, so a flag turned off after registration
                // stops its load even though the listener remains.
                AdPreloadConfig cfg = AdPreloadConfig.INSTANCE;

                // 返回应用广告在网络变化时预加载
                if (cfg.isBackappNetChangePreload()) {
                    Logger.log("wdw-ad-back","net changed load ad");
                    // No callback is passed, so these loads never pass through notifyLoadFailed or
                    // notifyLoadSucceeded.
                    AdManager.companion.getInstance().loadAd(AdPlacements.instance.getBackAppPlacement(), null, "net_change", true);
                }

                // 首页横幅广告在网络变化时预加载
                if (cfg.isHomebannerNetChangePreload()) {
                    Logger.log("wdw-ad-banner","net changed load ad");
                    AdManager.companion.getInstance().loadAd("home_banner", null, "net_change", true);
                }
            }

            // Losing the connection triggers nothing.
            @Override
            public void onDisconnected() {
            }
        });
    }

    /** 获取广告路由器实例 */
    public AppOpenAdPlacement getAdRouter() {
        return adRouter;
    }

    /** 获取最后展示的广告位置ID */
    public String getLastPlacement() {
        // Between a show and the splash report it holds the placement name or backup id that
        // showed; both splash reports clear it after reading.
        return lastPlacement;
    }

    // ==================== 监听器管理 ====================

    /**
     * 清除广告监听器
     */
    public void clearAdListener() {
        this.adListener = null;
    }

    /**
     * 设置广告监听器
     * @param cb 广告监听器
     */
    public void setAdListener(AdListener2 cb) {
        // Only one listener is held; setting a new one replaces the previous, and clearAdListener
        // stops load notifications.
        this.adListener = cb;
    }

    /**
     * 设置最后展示的广告位置ID
     * @param lastPlacement 广告位置ID
     */
    public void setLastPlacement(String lastPlacement) {
        this.lastPlacement = lastPlacement;
    }

    // ==================== 广告展示控制 ====================

    /**
     * 请求展示指定广告
     *
     * @param placementID 广告位置ID
     * @param activity 当前活动
     * @param tag 广告标签
     * @return 广告展示结果
     */
    public ShowAdResult requestAdForPlacement(String placementID, Activity activity, String tag) {
        // 如果首次启动，则不展示广告
        if (AdControlStore.INSTANCE.isFirstIn()) {
            // Gates run in order: first launch, then the foreground rule, then the router's
            // canShow for the chosen type, and the first failing gate returns a failed result
            // naming it, e.g. first_in. adRouter.isPreloadEnabled picks open-first, which also
            // reports the start type and an ad_into_app event, or interstitial-first; a canShow
            // refusal returns its own reason without a fail event being tracked here.
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementID, "fail", "first_in", null, null, null, 56, null);
            return new ShowAdResult(false, "first_in", null, null, null, 28, null);
        }

        // 如果应用在后台运行，且配置了仅前台展示，则不展示广告
        if (!AdActivityTracker.instance.isAdShowed()  && isForegroundAdEnabled()) {
            // Fails with back_ground when the tracker's isAdShowed reports false while the dev
            // foreground switch is on; turning the switch off skips this gate entirely.
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementID, "fail", "back_ground", null, null, null, 56, null);
            return new ShowAdResult(false, "back_ground", null, null, null, 28, null);
        }

        // 是否优先开屏
        if(adRouter.isPreloadEnabled()) {
            // 上报启动类型
            new StartTypeResolver().reportStartType(activity);

            // 上报进入应用事件
            EventFactory.create("ad_into_app")
                    .put("type", "open")
                    .put("from", AdControlStore.INSTANCE.getStartType())
                    .report();

            // 显示开屏广告（开始）
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementID, "start", null, null, null, "open", 28, null);

            // 检查是否可以展示开屏广告
            Pair<Boolean, String> appOpenInfo = adRouter.canShow(activity.getApplication(), "open");

            // 如果不可以展示广告
            if(!appOpenInfo.getFirst()) {
                // 返回展示失败
                return new ShowAdResult(false, appOpenInfo.getSecond(), null, null, null, 28, null);
            }

            // 执行广告展示逻辑
            return showAdForPlacement(true, placementID, activity);
        } else {
            // 显示插屏广告（开始）
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementID, "start", null, null, null, "ins", 28, null);

            // 检查是否可以展示插屏广告
            Pair<Boolean, String> appOpenInfo = adRouter.canShow(activity.getApplication(), "ins");

            // 如果不可以展示广告
            if(!appOpenInfo.getFirst()) {
                // 返回展示失败
                return new ShowAdResult(false, appOpenInfo.getSecond(), null, null, null, 28, null);
            }

            // 执行广告展示逻辑
            return showAdForPlacement(false, placementID, activity);
        }
    }

    /**
     * 展示插屏广告，失败时使用备用插屏
     *
     * @param activity 当前活动
     */
    public ShowAdResult loadInsertAd(Activity activity) {
        // 展示插屏
        ShowAdResult res = AdManager.companion.getInstance().showInterstitial(AdPlacements.instance.getInterstitialPlacement(), activity);

        // 如果展示成功
        if(res.isSuccess()) {
            // On success lastPlacement becomes the configured interstitial name.
            lastPlacement = AdPlacements.instance.getInterstitialPlacement();
            return res;
        }

        // 显示插页广告（备用）
        res = AdManager.companion.getInstance().loadBackupInterstitial(activity);
        // The backup attempt's id is stored whether or not it succeeded, so after a double failure
        // lastPlacement holds whatever id the failed result carries.
        lastPlacement = res.getId();
        return res;
    }

    /**
     * 展示开屏广告，失败时使用备用开屏
     *
     * @param activity 当前活动
     * @return 广告展示结果
     */
    public ShowAdResult fetchAppOpenAd(Activity activity ) {
        // 展示开屏
        ShowAdResult res = AdManager.companion.getInstance().showOpenAd("app_open", activity);

        // 如果展示成功
        if(res.isSuccess()) {
            // The open ad uses the fixed app_open placement rather than a configured name; on
            // success that name becomes lastPlacement.
            lastPlacement = "app_open";
            return res;
        }

        // 显示开屏广告(备用)
        res = AdManager.companion.getInstance().loadBackupOpen(activity);

        // 记录最后展示位置
        lastPlacement = res.getId();

        // 返回结果
        return res;
    }

    /**
     * 预加载广告
     *
     * @param loadFrom 加载来源
     */
    public void preloadAds(String loadFrom) {
        DebugConfig cfg = DebugConfig.INSTANCE;
        cfg.isDebugMode();

        // enabled comes from the router config and becomes each load's background argument. The
        // preferred type always loads and the other loads only when AdPreloadConfig allows a
        // backup preload, e.g. open-first with backup on loads app_open and then the interstitial.
        boolean enabled = adRouter.isConfigEnabled();

        // 如果优先开屏广告
        if(adRouter.isPreloadEnabled()) {
            // 预加载开屏
            preloadOpenAd("app_open", enabled, loadFrom);

            // 是否同时预加载插屏
            if(AdPreloadConfig.INSTANCE.isAppOpenBackupPreload()) {
                preloadOpenAd(AdPlacements.instance.getInterstitialPlacement(), enabled, loadFrom);
            }
        } else {
            // 预加载插屏
            preloadOpenAd(AdPlacements.instance.getInterstitialPlacement(), enabled, loadFrom);

            // 是否同时预加载开屏
            if(AdPreloadConfig.INSTANCE.isAppOpenBackupPreload()) {
                preloadOpenAd("app_open",enabled, loadFrom);
            }
        }
    }

    // ==================== Activity 生命周期回调 ====================

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only MainActivity is handled; every other activity is ignored.
        if(!(activity instanceof MainActivity)) {
            return;
        }

        // 欢迎页
        if (WelcomeBannerAd.instance.canShowWelcomeBanner()) {
            // The welcome banner load happens even on first launch, because the first-launch check
            // comes after it.
            AdManager.companion.getInstance().loadAd("welcome_banner", null, "app_open_created", true);
        }

        // 是否是首次启动
        if (AdControlStore.INSTANCE.isFirstIn()) {
            // On first launch no open or interstitial preload happens and the controller is not
            // notified; the flag is cleared when MainActivity is destroyed.
            return;
        }

        // 拉取广告
        preloadAds("app_open_created");

        // 通知广告控制器
        getService().handleActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying MainActivity ends the first-launch state, so the next creation preloads ads,
        // and it reloads the splash enable switch that isSplashAdEnabled otherwise keeps cached.
        if(!(activity instanceof MainActivity)) {
            return;
        }

        // 是否首次启动
        if(AdControlStore.INSTANCE.isFirstIn()) {
            // 清除首次启动
            AdControlStore.INSTANCE.clearFirstIn();
        }

        // 刷新启动页广告配置
        SplashAdConfig.instance.refreshSplashAdConfig();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    // ==================== 启动页回调 ====================

    /**
     * 开屏页回调接口
     * 用于处理启动页广告的生命周期事件
     */
    @Override
    public void onResult(int i) {
        // 设置启动页显示状态为true，标记启动页广告正在显示中
        splashShowing = true;

        // 开始启动页计时器，记录启动页显示时长
        SplashTimer.INSTANCE.start(i);

        // 记录启动页广告显示开始日志
        Logger.log("wdw-ad-splash", "----- start show splash");
    }

    @Override
    public void onFallbackShow(Activity activity, String from) {
        // The back_app source gets no ad here; every other source gets the same request and report
        // as shouldDismiss, but without the splashShowing guard or timer handling.
        if(Intrinsics.areEqual(from, "back_app")) {
            return;
        }

        // 是否启用展示广告
        boolean enabled = isAdAfterSplashEnabled();
        // splashElapsed here is whatever the last shouldDismiss stored, or 0 if none ran;
        // lastPlacement is reported and then cleared so the next report does not reuse it.
        if(enabled) {
            // 请求广告展示
            ShowAdResult res = requestAdForPlacement("app_open", activity, "onSplashScreenClose");

            // 上报结果
            AdEventTracker.INSTANCE.trackOpenSplashShow(
                    String.valueOf(splashElapsed),
                    res.isSuccess() ? "succ" : "fail",
                    res.isSuccess() ? "" : res.getReason(),
                    res.getOrgPlatform(),
                    res.getPlatform(),
                    LaunchConfig.INSTANCE.getFrom(),
                    lastPlacement,
                    isTargetPlacementType());

            // 最后展示位置
            lastPlacement = null;
        }
    }

    /**
     * 启动页关闭回调
     *
     * @return 是否成功展示了广告
     */
    @Override
    public boolean shouldDismiss(Activity activity, boolean native1) {
        // 记录启动页广告关闭日志
        Logger.log("wdw-ad-splash", "----- splash closed");

        // 检查启动页是否正在显示中
        if (!splashShowing) {
            // 如果启动页已经关闭，记录日志并直接返回false
            Logger.log("wdw-ad-splash", "----- splash second closed");
            // splashShowing is set by onResult and cleared below, so only the first close after
            // each splash start requests an ad; repeated closes return false.
            return false;
        }

        // 标记启动页不再显示
        splashShowing = false;

        // 停止启动页计时并获取显示时长
        SplashTimer main = SplashTimer.INSTANCE;
        // Elapsed time is read before the timer is reset and kept in splashElapsed for this report
        // and any later onFallbackShow.
        splashElapsed = main.getElapsed();

        // 重置启动页计时器
        main.reset();

        // native1 为 true 时不请求广告
        if(native1) {
            // With native1 set the splash is still marked closed and its time kept, but no ad is
            // requested or reported.
            return false;
        }

        // 请求广告展示
        ShowAdResult res = requestAdForPlacement("app_open", activity, "onSplashClose");

        // 上报结果
        AdEventTracker.INSTANCE.trackOpenSplashShow(
                String.valueOf(splashElapsed),
                res.isSuccess() ? "succ" : "fail",
                res.isSuccess() ? "" : res.getReason(),
                res.getOrgPlatform(),
                res.getPlatform(),
                LaunchConfig.INSTANCE.getFrom(),
                lastPlacement,
                isTargetPlacementType());

        // 最后展示位置
        lastPlacement = null;

        // The report above reads lastPlacement before it is cleared; the return value tells the
        // caller whether an ad actually showed.
        return res.isSuccess();
    }

    /**
     * 检查是否启用了启动后的广告展示
     *
     * @return boolean 是否启用广告展示
     */
    public boolean isAdAfterSplashEnabled() {
        // 从配置中获取启动后广告展示的开关状态
        // 配置项：dev配置组下的ad_splash_cfg项
        // 默认值：true（启用）
        final ConfigReader reader = ConfigManager.instance.getConfig("dev", "ad_splash_cfg");
        // A missing key means enabled; a config value of false makes onFallbackShow skip its
        // request.
        return reader.getBoolean("ad_after_splash", true);
    }

    /**
     * 判断当前类型是否为 L1、L2 或 L3
     *
     * @return boolean 如果当前类型为L1、L2或L3则返回true，否则返回false
     */
    public boolean isTargetPlacementType() {
        // 获取配置实例
        NetworkConfig cfg = ServiceLocator.get(NetworkConfig.class);
        // 获取当前类型
        BucketType type = cfg.getBucketType();

        // 检查类型是否为L1、L2或L3之一
        return type == BucketType.L1 || type == BucketType.L2 || type == BucketType.L3;
    }
}
