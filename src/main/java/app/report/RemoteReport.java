/*
 * Counts calls per function key in memory and sends a "remote_func_act" event on the first and the
 * hundredth call of each key, but only while the report switch is on. The switch lives in the
 * static reportEnabled. isReportEnabled loads it once from StatisticsConfig, and
 * refreshReportSwitch updates it from remote config and saves any change back, so the next process
 * starts from the last remote value.
 */
package app.report;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import app.config2.StatisticsConfig;
import app.config.api.ConfigManager;
import app.core.impl.EventFactory;
import app.common.log.Logger;

public final class RemoteReport {
    /**
     * Grows by one entry per distinct key and is never cleared, so counts restart only with the
     * process.
     */
    public static final HashMap<String, Integer> callCounts = new HashMap<>();
    /**
     * Set on the first isReportEnabled call, so the stored value is read at most once per process.
     */
    public static boolean configLoaded;
    public static final RemoteReport INSTANCE = new RemoteReport();
    /**
     * The in-memory switch; it starts false until isReportEnabled loads the stored value.
     */
    public static boolean reportEnabled;

    public final void refreshReportSwitch() {
        // isReportEnabled runs first as the default argument, so the stored switch is loaded
        // before the comparison below.
        boolean enabled = ConfigManager.instance.getConfig("dev", "remote_config_report").getBoolean("report", isReportEnabled());
        // Storage is written only on a change, so repeated refreshes with the same remote value
        // skip the write.
        if (enabled != reportEnabled) {
            reportEnabled = enabled;
            StatisticsConfig.INSTANCE.setReportRemoteKey(enabled);
        }
    }

    public final void reportFunction(String functionKey) {
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        // When reporting is off, the call is not counted, so counts cover only the calls made
        // while it was on.
        if (isReportEnabled()) {
            HashMap<String, Integer> hashMap = callCounts;
            if (hashMap.containsKey(functionKey)) {
                Object obj = hashMap.get(functionKey);
                Intrinsics.checkNotNull(obj);
                // Counts keep rising past 100, but no later call matches the check below, so each
                // key sends at most two events per process.
                hashMap.put(functionKey, Integer.valueOf(((Number) obj).intValue() + 1));
            } else {
                hashMap.put(functionKey, 1);
            }
            Integer num = hashMap.get(functionKey);
            Logger.debug("RemoteReport", "tryReport: key: " + functionKey + " ,count: " + num);
            // Only the first and the hundredth call of a key are reported
            if (num != null && (num.intValue() == 1 || num.intValue() == 100)) {
                try {
                    EventFactory.create("remote_func_act").put("value", functionKey).put("state", num.toString()).send(1);
                    Logger.debug("RemoteReport", "report: key: " + functionKey + " ,count: " + num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final boolean isReportEnabled() {
        if (!configLoaded) {
            configLoaded = true;
            // On a first call, reportEnabled is still false, so with nothing stored the switch
            // loads as false.
            reportEnabled = StatisticsConfig.INSTANCE.getReportRemoteKey(reportEnabled);
        }
        return reportEnabled;
    }
}
