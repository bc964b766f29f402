/*
 * Receives a broadcast and only logs it: one line on every call, plus a second line with the
 * intent's action when both context and intent are non-null.
 */
package com.selbelix.home_widget.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * 类描述：请求添加小组件的广播
 */
public final class RequestAppWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("RequestWidgetReceiver", "onReceive called...");
        if (context != null && intent != null) {
            Log.i("RequestWidgetReceiver", Intrinsics.stringPlus("onReceive called... action:", intent.getAction()));
        }
    }
}
