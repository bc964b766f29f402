/*
 * Reschedules the app's alarms once the device finishes booting, and lets other code switch this
 * receiver on or off in the package manager. onReceive ignores any broadcast whose action is not
 * BOOT_COMPLETED and otherwise passes the context to AlarmHelper.reschedule. The Companion's
 * enable and disable both go through setEnabledState, which changes the component's enabled
 * setting.
 */
package com.dorvirio.android_alarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.alarm.AlarmHelper;
import app.logging.Logger;

public final class RebootBroadcastReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion(null);

    public RebootBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Matching on the action keeps other broadcasts delivered here from triggering a
        // reschedule; a null action simply fails the comparison.
        if (Intrinsics.areEqual("android.intent.action.BOOT_COMPLETED", intent.getAction())) {
            Logger.log("AlarmService", "onReceive --> Rescheduling after boot!");
            AlarmHelper.INSTANCE.reschedule(context);
        }

    }


    public static final class Companion {

        public Companion() {
        }

        public final void enable(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // State 1 is PackageManager's COMPONENT_ENABLED_STATE_ENABLED, and 2, used by disable,
            // is COMPONENT_ENABLED_STATE_DISABLED; a disabled receiver gets no boot broadcasts.
            setEnabledState(context, 1);

        }

        public final void disable(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            setEnabledState(context, 2);
        }

        public final void setEnabledState(Context context, int state) {
            ComponentName componentName = new ComponentName(context, RebootBroadcastReceiver.class);
            PackageManager pm = context.getPackageManager();
            // 1 = DONT_KILL_APP
            pm.setComponentEnabledSetting(componentName, state, 1);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();

        }
    }
}
