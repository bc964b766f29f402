package com.dorvirio.android_service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.log.Logger;

/**
 * Registered by ExecutionService: while the screen is off it holds a partial wake lock (at most
 * ten minutes) so the background work keeps running; screen on or unlock releases it.
 */
public final class WakeLockReceiver extends BroadcastReceiver {
    private static final long MAX_HOLD_MS = 10 * 60 * 1000L;
    private PowerManager.WakeLock wakeLock;

    @SuppressLint("WakelockTimeout")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("WakeLockReceiver", "action: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "heiwala:execution");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire(MAX_HOLD_MS);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }
}
