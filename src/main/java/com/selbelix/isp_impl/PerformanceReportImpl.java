/*
 * Supplies three keep-alive switches from PerformanceReport; each one is on only when its report
 * key (battery_wakelock_register, battery_state or process_kill) is enabled.
 */
package com.selbelix.isp_impl;

import app.policy.KeepAliveConfig;
import app.support.PerformanceReport;

public final class PerformanceReportImpl implements KeepAliveConfig {
    @Override
    public boolean isAllowRegisterBatteryAndWakeLock() {
        return PerformanceReport.INSTANCE.isReportKeyEnabled("battery_wakelock_register");
    }

    @Override
    public boolean isAllowReportBatteryStateInfo() {
        return PerformanceReport.INSTANCE.isReportKeyEnabled("battery_state");
    }

    @Override
    public boolean isAllowReportProcessKill() {
        return PerformanceReport.INSTANCE.isReportKeyEnabled("process_kill");
    }
}
