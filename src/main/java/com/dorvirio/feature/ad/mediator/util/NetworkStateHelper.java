/*
 * Defers a task until the device has a network connection: it checks once up front and otherwise
 * waits on connectivity broadcasts.
 */
package com.dorvirio.feature.ad.mediator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.shared.ads.mediation.util.NetworkUtils;
import app.common.log.Logger;

import n.x.d.i_2;

public final class NetworkStateHelper {
    // Runs the task at once when online, otherwise after the next connectivity change that brings the network up.
    public static final void runWhenNetworkConnected(Context context, Runnable runnable) {
        if (NetworkUtils.isNetworkConnected(context)) {
            Logger.log("ad-manager", "isNetworkConected");
            runnable.run();
        } else {
            Logger.log("ad-manager", "network error, registerReceiver");
            // Each offline call registers its own anonymous receiver on the given context, and the
            // receiver stays registered until a broadcast arrives while the device is connected.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent != null && i_2.a(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE") &&
                            NetworkUtils.isNetworkConnected(context)) {
                        Logger.log("ad-manager", "onReceive, isConected");
                        runnable.run();
                        // Unregistering right after the run keeps the task from running again on
                        // later connectivity changes.
                        context.unregisterReceiver(this);
                    }

                }
            }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

}
