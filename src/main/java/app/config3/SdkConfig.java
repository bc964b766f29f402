/*
 * Stores the SDK credentials and endpoint URLs in static fields that initialize fills in one call.
 * Each getter returns its field, or throws the Kotlin uninitialized-property exception while the
 * field is still null. So initialize must run before any getter.
 */
package app.config3;

import com.torrono.sdk.core.configure.FlatInitializeFailError;

import kotlin.jvm.internal.Intrinsics;

public final class SdkConfig {
    public static String appId;
    public static String appToken;
    public static String baseUrl;
    public static String logUrl;
    public static final SdkConfig instance = new SdkConfig();

    public final String getAppId() {
        String str = appId;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appId");
        throw null;
    }

    public final String getAppToken() {
        String str = appToken;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appToken");
        throw null;
    }


    public final String getBaseUrl() {
        String str = baseUrl;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("baseUrl");
        throw null;
    }

    public final String getLogUrl() {
        String str = logUrl;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("logUrl");
        throw null;
    }

    /**
     * Both URLs are rejected if null. A null app or token throws FlatInitializeFailError before
     * any field is written, so a failed call leaves earlier values in place.
     */
    public final void initialize(String app, String token, String baseUrl, String logUrl) throws FlatInitializeFailError {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(logUrl, "logUrl");
        if (app == null || token == null) {
            throw new FlatInitializeFailError("初始化失败: app or appToken is null");
        }
        appId = app;
        appToken = token;
        // An empty URL falls back to the host setting, else a fixed default host. Only a non-empty one is kept.
        if (baseUrl.length() == 0) {
            // The parameter shadows the static field, hence the class-qualified assignment;
            // initialize("a", "t", "", "") without the host settings stores both default hosts.
            SdkConfig.baseUrl = System.getProperty("app.sdk.host", "https://api.sdk.example");
        } else {
            SdkConfig.baseUrl = baseUrl;
        }
        if (logUrl.length() == 0) {
            SdkConfig.logUrl = System.getProperty("app.sdk.log.host", "https://l.sdk.example");
        } else {
            SdkConfig.logUrl = logUrl;
        }
    }
}
