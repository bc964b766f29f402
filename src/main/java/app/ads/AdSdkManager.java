/*
 * Builds and holds a wrapper for each ad network and, as an AdSourceFactory, hands out loaders
 * chosen by provider name. AdMob creation can be held back until a network is available; in that
 * case a NetworkMonitor listener tries again on each connection. Pangle, Huawei and TorroNo
 * wrappers are kept once built, each behind its own gate: a remote config flag and the OS version,
 * Huawei device and service checks, or FlatAdPolicy. Init results are logged under the wdw-ad tag,
 * and failures are reported as ad_sdk_init events through reportInitError.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.api.HuaweiApiAvailability;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.ad.autoclose.ActivityProvider;
import app.admob.factory.AdapterInitListener;
import app.admob.factory.AdapterStatusInfo;
import app.admob.factory.AdmobAdFactory;
import app.ads.facebook.sdk.FacebookSdk;
import app.ad.torrono.TorroNoProvider;
import ads.huawei.provider.HuaweiAdProvider;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;
import adapter.pangle.PangleAdapter;
import app.ad.api.AdReviewController;
import app.core.impl.EventFactory;
import app.common.log.Logger;
import app.config.api.ConfigManager;
import common.utils.network.NetworkUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * 广告sdk管理器
 */
public final class AdSdkManager implements AdSourceFactory {
    public Context appContext;
    public Activity activity;
    public boolean debugMode;
    public String pangleAppId;
    public String flatAdAppId;
    public String flatAdAppKey;
    /**
     * Set before the AdMob wrapper is built, so later initAdmob calls return early.
     */
    public boolean initStarted;
    public FacebookSdk facebookSdk;
    public AdmobAdFactory admobSdk;
    public PangleAdapter pangleSdk;
    public AdSourceFactory huaweiSdk;
    public TorroNoProvider flatAdSdk;
    /**
     * Cached HMS check result; it stays null until the first check on a Huawei or Honor branded
     * device.
     */
    public Boolean huaweiAvailable;
    /**
     * Passed to the TorroNo wrapper when it is built and kept current by setActivity.
     */
    public ActivityHolder flatAdHelper;
    public Integer pangleAgeLimit;

    /**
     * Returned unchanged by getProvider.
     */
    public final AdStatus initResult = new AdStatus(true, "");

    public AdSdkManager(Context context, Activity activity, boolean debugMode, String pangleAppId, String flatAdAppId, String flatAdAppKey, Integer pangleAgeLimit) {
        this.appContext = context;
        this.activity = activity;
        this.debugMode = debugMode;
        this.pangleAppId = pangleAppId;
        this.flatAdAppId = flatAdAppId;
        this.flatAdAppKey = flatAdAppKey;
        this.pangleAgeLimit = pangleAgeLimit;
        // Facebook and AdMob start in the constructor. Pangle, Huawei and TorroNo are created
        // lazily on the first createLoader() or initAll().
        initFacebook();
        initAdmob();
        // Built in the constructor so the holder exists before any TorroNo wrapper, which receives
        // it.
        this.flatAdHelper = new ActivityHolder(this.activity);
        // The listener exists only when AdMob init must wait for a network. Each connection calls
        // initAdmob, which returns early once started, and asks for server ad control until the
        // review flag is set.
        if (requiresNetwork()) {
            NetworkMonitor.INSTANCE.addListener(new NetworkMonitor.NetworkListener() {
                @Override
                public void onConnected(String networkType) {
                    initAdmob();
                    AdReviewController ads = AdReviewController.INSTANCE;
                    boolean hasReviewed = ads.getReviewed();
                    if (hasReviewed) {
                        return;
                    }
                    ads.fetchServerAdControl();
                }

                @Override
                public void onDisconnected() {
                }
            });
        }
    }

    /**
     * Matches the exact provider name; an unknown name or a disabled or not yet created SDK gives
     * null. AdMob stays null until initAdmob has passed its network gate.
     */
    @Override
    public app.ad.mediator.model.AdLoader2 createLoader(String provider, String adUnitId) {
        app.ad.mediator.model.AdLoader2 loader = null;
        if (Intrinsics.areEqual("facebook", provider)) {
            FacebookSdk sdk = facebookSdk;
            loader = sdk == null ? null : sdk.createLoader(provider, adUnitId);
        } else if (Intrinsics.areEqual("admob", provider)) {
            AdmobAdFactory sdk = admobSdk;
            loader = sdk == null ? null : sdk.createLoader(provider, adUnitId);
        } else if (Intrinsics.areEqual("pangle", provider)) {
            AdSourceFactory sdk = createPangleSdk();
            loader = sdk == null ? null : sdk.createLoader(provider, adUnitId);
        } else if (Intrinsics.areEqual("huawei", provider)) {
            AdSourceFactory sdk = createHuaweiSdk();
            loader = sdk == null ? null : sdk.createLoader(provider, adUnitId);
        } else if (Intrinsics.areEqual("torrono", provider)) {
            AdSourceFactory sdk = createFlatAdSdk();
            loader = sdk == null ? null : sdk.createLoader(provider, adUnitId);
        }
        return loader;
    }

    /**
     * The policy is checked on every call, so turning TorroNo off later makes this return null
     * even after the SDK exists. A missing app id or key leaves the SDK unset, and creation is
     * tried again on the next call.
     */
    public AdSourceFactory createFlatAdSdk() {
        FlatAdPolicy policy = FlatAdPolicy.INSTANCE;
        boolean enabled = policy.isFlatAdEnabled();
        if (!enabled) {
            Logger.log("wdw-ad", "don't init faltad");
            return null;
        }
        if (flatAdSdk == null) {
            String appId = flatAdAppId;
            if (appId == null) {
                return flatAdSdk;
            }
            String appKey = flatAdAppKey;
            if (appKey == null) {
                return flatAdSdk;
            }
            boolean debug = debugMode;
            ActivityHolder holder = flatAdHelper;
            // Init results arrive through FlatAdInitCallback, which reports failures with the
            // TorroNo error code.
            AdSdkManager.FlatAdInitCallback callback = new AdSdkManager.FlatAdInitCallback();
            TorroNoProvider sdk = new TorroNoProvider(appId, appKey, debug, holder, callback);
            flatAdSdk = sdk;
        }
        return flatAdSdk;
    }

    public AdSourceFactory createPangleSdk() {
        // The pangle config key counts as enabled when absent.
        boolean enabled = isInitEnabled("pangle");
        if (!enabled) {
            logInit("cfg # don't init pangle");
            return null;
        }
        // Requires an API level above KITKAT (19); on older systems the wrapper is never built and
        // null is returned.
        boolean canInit = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        if (canInit) {
            boolean needsInit = pangleSdk == null;
            if (needsInit) {
                PangleAdapter sdk = new PangleAdapter(appContext, pangleAppId, false, debugMode, 0, 0, 0, pangleAgeLimit, new AdSdkManager.PangleInitCallback(), 112, null);
                pangleSdk = sdk;
            }
        }
        return pangleSdk;
    }

    public AdSourceFactory createHuaweiSdk() {
        // No config flag applies here; only the device and HMS checks gate creation, and they run
        // again on each call while the wrapper is missing.
        boolean needsInit = huaweiSdk == null;
        if (needsInit) {
            boolean available = isHuaweiServicesAvailable(appContext);
            if (available) {
                Context appCtx = appContext;
                AdSourceFactory sdk = new HuaweiAdProvider(appCtx);
                huaweiSdk = sdk;
            }
        }
        return huaweiSdk;
    }

    /**
     * Forces the three on-demand wrappers into existence, each still subject to its own gate.
     */
    public void initAll() {
        createPangleSdk();
        createHuaweiSdk();
        createFlatAdSdk();
    }

    public boolean isInitEnabled(String platform) {
        // Reads a boolean keyed by platform name, such as fb or pangle, from
        // app_ad_control/ad_init_config with default true, so a missing entry means enabled.
        boolean result = ConfigManager.instance.getConfig("app_ad_control", "ad_init_config").getBoolean(platform, true);
        return result;
    }

    public void initFacebook() {
        boolean enabled = isInitEnabled("fb");
        if (!enabled) {
            logInit("cfg # don't init fb");
            return;
        }
        // The init result goes to onFacebookInit, which logs it and reports a failure with code
        // -1.
        facebookSdk = new FacebookSdk(appContext, (success, msg) -> AdSdkManager.onFacebookInit(AdSdkManager.this, success, msg));
    }

    /**
     * 获取provider状态
     */
    @Override
    public AdStatus getProvider() {
        return initResult;
    }

    public static void onFacebookInit(AdSdkManager adSdkManager, boolean success, String msg) {
        adSdkManager.logInit("fb 初始化 成功 = " + success + " msg = " + msg);
        if (!success) {
            adSdkManager.reportInitError("fb", msg, -1);
        }
    }

    /**
     * admob 初始化是否等待网络
     * 通过配置变量 app_ad_control-admob_init-has_net
     */
    public boolean requiresNetwork() {
        // Any value other than 1, the default 0 included, lets AdMob start without waiting.
        int networkFlag = ConfigManager.instance.getConfig("app_ad_control", "admob_init").getInt("has_net", 0);
        return networkFlag == 1;
    }

    /**
     * 是否是华为设备
     * 判断几个品牌是否是华为
     */
    public boolean isHuaweiDevice() {
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceBrand = Build.BRAND;
        // Case-insensitive substring match for huawei or honor in the manufacturer or the brand.
        // For example, manufacturer HONOR with brand HONOR fails both huawei checks and gives true
        // at the brand honor check.
        boolean isHuawei = true;
        if (!StringsKt.contains(deviceManufacturer.toLowerCase(Locale.ROOT), "huawei", false)) {
            if (StringsKt.contains(deviceBrand.toLowerCase(Locale.ROOT), "huawei", false)) {
                isHuawei = true;
            } else {
                String brandLower = deviceBrand.toLowerCase(Locale.ROOT);
                if (StringsKt.contains(brandLower, "honor", false)) {
                    isHuawei = true;
                } else {
                    String manufacturerLower = deviceManufacturer.toLowerCase(Locale.ROOT);
                    isHuawei = StringsKt.contains(manufacturerLower, "honor", false);
                }
            }
        }
        return isHuawei;
    }

    /**
     * 是否有华为服务
     */
    public boolean isHuaweiServicesAvailable(Context appContext) {
        // Non-Huawei devices return false without touching the cache.
        boolean huaweiDevice = isHuaweiDevice();
        if (!huaweiDevice) {
            return false;
        }
        Boolean cachedAvailable = this.huaweiAvailable;
        if (cachedAvailable == null) {
            // The first answer is cached for the life of this object; result code 0 counts as
            // available and any other code as unavailable.
            int code = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(appContext, 40004301);
            boolean available = false;
            if (code == 0) {
                available = true;
            }
            Boolean result = available;
            this.huaweiAvailable = result;
            return result.booleanValue();
        }
        return cachedAvailable.booleanValue();
    }

    public void initAdmob() {
        Context context = appContext;
        boolean networkConnected = NetworkUtils.isNetworkAvailable(context);
        // With no connection, AdMob waits only when requiresNetwork is set; otherwise it starts
        // offline.
        if (!networkConnected && requiresNetwork()) {
            return;
        }
        boolean started = initStarted;
        if (started) {
            return;
        }
        // The flag is set before construction, so a second call, including one from the connection
        // listener, returns above.
        initStarted = true;
        admobSdk = new AdmobAdFactory(context, new AdapterInitListener() {
            @Override
            public void onAdapterStatusReady(Map<String, AdapterStatusInfo> status) {
                AdSdkManager.this.logInit(Intrinsics.stringPlus("admob初始化完成", status));
                // Collects every adapter whose state is not READY, then reports each one with its
                // description and code -1.
                Map<String, AdapterStatusInfo> failureMap = new LinkedHashMap<>();
                for (Map.Entry<String, AdapterStatusInfo> entry : status.entrySet()) {
                    boolean readyState = Intrinsics.areEqual(entry.getValue().getState(), "READY");
                    if (!readyState) {
                        failureMap.put(entry.getKey(), entry.getValue());
                    }
                }
                AdSdkManager aSdkManager = AdSdkManager.this;
                for (Map.Entry<String, AdapterStatusInfo> entry : failureMap.entrySet()) {
                    String platform = entry.getKey();
                    String description = entry.getValue().getDescription();
                    aSdkManager.reportInitError(platform, description, -1);
                }
            }
        }, new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return AdSdkManager.this.activity;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The TorroNo holder gets the new activity too; AdMob reads the field whenever it asks.
        flatAdHelper.setActivity(activity);
    }

    /**
     * Function3 adapter for the TorroNo init result: the untyped invoke unboxes its arguments,
     * delegates to the typed one and returns Unit.
     */
    private final class FlatAdInitCallback extends Lambda implements Function3 {
        public FlatAdInitCallback() {
            super(3);
        }

        public void invoke(boolean success, int errorCode, String message) {
            String msg = "flatad 初始化成功 = " + success + " code = " + errorCode + " msg = " + message;
            AdSdkManager.this.logInit(msg);
            if (!success) {
                // A null message is reported as an empty string.
                String finalMessage = message == null ? "" : message;
                AdSdkManager.this.reportInitError("flatad", finalMessage, errorCode);
            }
        }

        @Override
        public Object invoke(Object firstArg, Object secondArg, Object thirdArg) {
            invoke(((Boolean) firstArg).booleanValue(), ((Number) secondArg).intValue(), (String) thirdArg);
            return Unit.INSTANCE;
        }
    }

    private final class PangleInitCallback extends Lambda implements Function3 {
        public PangleInitCallback() {
            super(3);
        }

        public void invoke(boolean success, int errorCode, String message) {
            String msg = "pangle 初始化成功 = " + success + " code = " + errorCode + " msg = " + message;
            AdSdkManager.this.logInit(msg);
            if (!success) {
                // Unlike the TorroNo path, the message is passed on as it is, null included.
                AdSdkManager.this.reportInitError("pangle", message, errorCode);
            }
        }

        @Override
        public Object invoke(Object firstArg, Object secondArg, Object thirdArg) {
            invoke(((Boolean) firstArg).booleanValue(), ((Number) secondArg).intValue(), (String) thirdArg);
            return Unit.INSTANCE;
        }
    }

    public void logInit(String message) {
        Logger.log("wdw-ad", message);
    }

    /**
     * Sends one ad_sdk_init event with the reason, the code as text and the platform.
     */
    public void reportInitError(String adSource, String s, int errorCode) {
        EventFactory.create("ad_sdk_init")
                .put("reason", s)
                .put("code", String.valueOf(errorCode))
                .put("platform", adSource)
                .report();
    }
}
