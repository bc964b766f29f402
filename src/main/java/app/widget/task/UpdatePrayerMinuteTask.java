/*
 * Each run broadcasts a prayer-minute update through HomeWidgetReceiverPlugin, then asks
 * WidgetUpdateScheduler for the next update. If the broadcast throws, the rescheduling step is
 * skipped.
 */
package app.widget.task;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import app.homewidget.WidgetUpdateScheduler;
import app.homewidget.receiver.HomeWidgetReceiverPlugin;

public final class UpdatePrayerMinuteTask implements Runnable {
    public final Context appContext;

    public UpdatePrayerMinuteTask(Context appContext) {
        super();
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.appContext = appContext;
    }

    @Override
    public void run() {
        Log.i("UpdatePrayerMinuteTask", "UpdatePrayerMinuteTask run called...");
        HomeWidgetReceiverPlugin.WidgetBroadcaster.sendUpdatePrayerMinute(appContext);
        WidgetUpdateScheduler.INSTANCE.scheduleUpdate(appContext);
    }
}
