/*
 * Runs a task at once if the device is connected. Otherwise it registers a receiver for
 * connectivity-change broadcasts, which runs the task on the first broadcast seen while connected
 * and then unregisters itself.
 */
package app.ad.mediator.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.jvm.internal.Intrinsics;

import app.base.util.common.net.NetworkUtils;

/**
 * 等待网络连接
 */
public final class NetworkRetry {
    /**
     * 网络就绪后执行
     */
    public static final void runWhenNetworkConnected(Context context, Runnable runnable) {
        if (NetworkUtils.isConnected(context)) {
            AdLogger.logLong("ad-manager", "isNetworkConected");
            runnable.run();
        } else {
            AdLogger.logLong("ad-manager", "network error, registerReceiver");
            // Each call made while offline registers its own receiver, so several pending calls
            // each run their task once when the network returns.
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent != null) {
                        if (Intrinsics.areEqual(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
                            // Connectivity is rechecked because the broadcast also fires on
                            // disconnects. The outer context is used both for this check and for
                            // unregistering.
                            if (NetworkUtils.isConnected(context)) {
                                AdLogger.logLong("ad-manager", "onReceive, isConected");
                                runnable.run();
                                context.unregisterReceiver(this);
                            }
                        }
                    }
                }
            }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

}
