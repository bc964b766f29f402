/*
 * Decides whether a performance report key is on by reading the "performance_report_control"
 * config. The master "enable" flag and the boolean named by the key must both be true; an unset
 * key, a disabled master flag or any exception gives false.
 */
package app.support;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;

import kotlin.jvm.internal.Intrinsics;

public final class PerformanceReport {
    public static final PerformanceReport INSTANCE = new PerformanceReport();

    public final boolean isReportKeyEnabled(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        boolean z = false;
        try {
            ConfigReader config = ConfigManager.instance.getConfig("dev", "performance_report_control");
            if (!config.getBoolean("enable", false)) {
                return false;
            }
            if (config.getBoolean(str, false)) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
