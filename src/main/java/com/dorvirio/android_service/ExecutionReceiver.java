package com.dorvirio.android_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvirio.android_service.service.ExecutionService;

/**
 * Receives the explicit execution broadcast of AndroidServicePlugin (callback handle, tag, param)
 * and hands it to ExecutionService, which runs it in the background isolate.
 */
public final class ExecutionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ExecutionService.companion.dispatchWork(context, new Intent(intent), "receiver");
    }
}
