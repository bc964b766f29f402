package com.dorvirio.android_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.policy.KeepAliveConfig;
import tracking.report.EventFactory;

/**
 * Registered by ExecutionService: reports each power change (connected, disconnected, battery low,
 * battery okay) as event battery_state when the keep-alive config allows battery reports.
 */
public final class BatteryStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeepAliveConfig config = KeepAliveConfig.COMPANION.getInstance();
        if (config == null || !config.isAllowReportBatteryStateInfo() || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        EventFactory.create("battery_state")
                .put("act", action.substring(action.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT))
                .send(1);
    }
}
