/*
 * Derives process-wide build settings once, when the class loads, from the flags in BuildFlags and
 * one system property. The static initializer reads the release, log, network-permission and
 * feature flags. It fails fast through the null checks if a checked boxed flag is null, and fixes
 * the timeouts and the reachability URL from the release flag. The getters only return the stored
 * statics, so every value is frozen for the life of the process.
 */
package app.config3;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {

    public static final AppConfig instance;

    public static final boolean addNetworkPermission;

    public static final boolean isDebug;

    public static final boolean isRelease;
    public static final boolean logDisabled;

    public static final boolean logEnabled;

    public static final boolean showLog;

    public static final String baseUrl;

    public static final long cacheDuration;

    public static final long connectTimeout;

    public static final Boolean featureFlag;

    public static final long longTimeout;
    public static final String sdkVersion = "1601";

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final long getCacheDuration() {
        return cacheDuration;
    }

    public final long getLongTimeout() {
        return longTimeout;
    }

    public final long getConnectTimeout() {
        return connectTimeout;
    }

    public final Boolean getFeatureFlag() {
        return featureFlag;
    }

    public final boolean isAddNetworkPermission() {
        return addNetworkPermission;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    public final boolean isLogDisabled() {
        return logDisabled;
    }

    public final boolean isShowLog() {
        // Returns logEnabled, which always equals showLog since both take the same flag.
        return logEnabled;
    }

    static {
        AppConfig appConfig = new AppConfig();
        instance = appConfig;
        Boolean releaseFlag = BuildFlags.isRelease;
        Intrinsics.checkNotNullExpressionValue(releaseFlag, "BuildConfig.isRelease");
        boolean release = releaseFlag.booleanValue();
        isRelease = release;
        isDebug = !release;
        // showLog is unboxed with no null check, unlike the other two flags, so a null there would
        // throw during class loading.
        boolean isShowLog = BuildFlags.showLog.booleanValue();
        showLog = isShowLog;
        logEnabled = isShowLog;
        logDisabled = !isShowLog;
        Boolean networkPermission = BuildFlags.addNetworkPermission;
        Intrinsics.checkNotNullExpressionValue(networkPermission, "BuildConfig.isAddNetworkPermission");
        addNetworkPermission = networkPermission;
        // With BuildFlags as shown, release is true, so connectTimeout is 30000 and longTimeout
        // 180000; a non-release build gets 5000 for both.
        connectTimeout = release ? 30000L : 5000L;
        longTimeout = release ? 180000L : 5000L;
        cacheDuration = 2700000L;
        // The reachability check's URL depends on the release flag, unless the setting app.sdk.connect.url names one.
        baseUrl = System.getProperty("app.sdk.connect.url", release ? "https://www.google.com" : "https://www.baidu.com");
        featureFlag = BuildFlags.featureFlag;
    }
}
