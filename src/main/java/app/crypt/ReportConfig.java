/*
 * Holds a process-wide switch for network request reporting and a fixed list of paths that are
 * never reported; ReportInterceptor reads both on each request.
 */
package app.crypt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.config2.CryptoConfig;
import app.config.api.ConfigManager;

public final class ReportConfig {

    public static final ReportConfig INSTANCE = new ReportConfig();

    public static boolean enabled;

    public static final List<String> excludedPaths;

    public final void refreshEnabled() {
        enabled = CryptoConfig.INSTANCE.shouldReport(enabled);
    }

    public final boolean isExcludedPath(String path) {
        return excludedPaths.contains(path);
    }

    static {
        // Matched exactly against the encoded request path, so a trailing slash or an extra
        // segment is not excluded.
        excludedPaths = CollectionsKt.listOf("/api/log/addlogs");
    }

    private ReportConfig() {
    }

    public final void updateEnabled() {
        // The current value is the default, so a missing remote key keeps the switch as it is;
        // CryptoConfig is written only when the value actually changes.
        final boolean newValue = ConfigManager.instance.getConfig("dev", "native_request_report")
                .getBoolean("enable", enabled);
        if (newValue != enabled) {
            enabled = newValue;
            CryptoConfig.INSTANCE.setShouldReport(newValue);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
