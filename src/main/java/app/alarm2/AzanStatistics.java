/*
 * Builds and sends analytics events for Azan, pre-Azan and prayer reminder screens, used through
 * INSTANCE. Several methods turn the nullable foreground and locked flags into a state value:
 * locked takes precedence over foreground, and null counts as false. They then add event-specific
 * fields and call report, or send in reportAction. Some methods write a debug log line first.
 * Elapsed-time fields come from a caller-supplied start time in milliseconds.
 */
package app.alarm2;

import android.util.Log;

import app.core.api.EventBuilder;
import app.core.impl.EventFactory;

import kotlin.jvm.internal.Intrinsics;

public final class AzanStatistics {

    public static final AzanStatistics INSTANCE = new AzanStatistics();

    public final void reportReminder(Boolean isForeground, Boolean isLocked, String from, String act, boolean isPreAzan) {
        Intrinsics.checkNotNullParameter(act, "act");
        // The default is "back". For example, isLocked=true with isForeground=true gives "locked",
        // and isLocked=null with isForeground=true gives "front".
        String state = "back";
        if (Intrinsics.areEqual(isLocked, true)) {
            state = "locked";
        } else if (Intrinsics.areEqual(isForeground, true)) {
            state = "front";
        }
        Log.d("AzanAlarmStatistics", "action = azan_reminder, " + isForeground + "  " + isLocked + ", " + from + ", " + act + ", " + isPreAzan);
        EventFactory.create("azan_reminder").put("act", act).put("state", state).put("content", from).put("type", isPreAzan ? "pre_azan" : "post_azan").report();
    }

    public final void reportError(String act, Boolean isForeground, Boolean isLocked, String from, String error) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(error, "error");
        String state = "back";
        if (Intrinsics.areEqual(isLocked, true)) {
            state = "locked";
        } else if (Intrinsics.areEqual(isForeground, true)) {
            state = "front";
        }
        // A null card type is sent as an empty string rather than being left out.
        EventFactory.create("alarm_activity_error").put("act", act).put("state", state).put("card_type", from == null ? "" : from).put("error", error).report();
    }

    // Default-argument bridge: bit 4 of the mask replaces the item id with an empty one
    public static void reportActionDefault(AzanStatistics statistics, String action, String type, String itemId, int mask, Object marker) {
        statistics.reportAction(action, type, (mask & 4) != 0 ? "" : itemId);
    }

    public final void reportAction(String action, String type, String mItemId) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(type, "type");
        // A null item id becomes an empty string, so item_id is always present; type is written
        // under both the type and state keys.
        String itemId = mItemId == null ? "" : mItemId;
        EventFactory.create(action).put("type", type).put("state", type).put("item_id", itemId).send(10);
    }

    public final void reportAzanAction(String act, String type, String content, Boolean isForeground, Boolean isLocked, Integer preTime, String itemId, Long startTime, String mPageStyle) {
        Intrinsics.checkNotNullParameter(act, "act");
        // The numeric state is 3 for locked, 1 for foreground and 2 otherwise, with the same
        // precedence as the string states above.
        int stateValue = 2;
        if (Intrinsics.areEqual(isLocked, true)) {
            stateValue = 3;
        } else if (Intrinsics.areEqual(isForeground, true)) {
            stateValue = 1;
        }
        String eventName = "azan_notify_act";
        // Only the exact type "pre_azan" switches the event name; any other type, including null,
        // keeps the Azan event name.
        if (Intrinsics.areEqual(type, "pre_azan")) {
            eventName = "pre_azan_notify_act";
        }
        Log.d("AzanAlarmStatistics", "action = " + eventName + ", act = " + act + ", page_style=" + mPageStyle);
        EventBuilder event = EventFactory.create(eventName).put("act", act).put("content", content).put("page_style", mPageStyle);
        // State, tm and item_id are added only for the start and imp actions, and tm or item_id
        // only when the type matches and the value is non-null.
        if (kotlin.collections.CollectionsKt.listOf(new String[]{"start", "imp"}).contains(act)) {
            event.put("state", String.valueOf(stateValue));
            if (Intrinsics.areEqual(type, "pre_azan") && preTime != null) {
                event.put("tm", String.valueOf(preTime.intValue()));
            }
            if (Intrinsics.areEqual(type, "azan") && itemId != null) {
                event.put("item_id", itemId);
            }
        }
        // Active time applies to pre-Azan close actions, to Azan timeout, skip and pray actions,
        // and to the four navigation actions under any type.
        if (((Intrinsics.areEqual(type, "pre_azan") && kotlin.collections.CollectionsKt.listOf(new String[]{"close_x", "close_back"}).contains(act)) || (Intrinsics.areEqual(type, "azan") && kotlin.collections.CollectionsKt.listOf(new String[]{"close_timeout", "pop_skip", "pop_pray"}).contains(act))) || kotlin.collections.CollectionsKt.listOf(new String[]{"quran", "qibla", "setting", "open_app"}).contains(act)) {
            // A null or zero start time skips the field. Otherwise elapsed milliseconds are
            // divided by 1000 with truncation, so a start 90500 ms ago gives active_time "90".
            if (!(startTime == null || startTime.longValue() == 0L)) {
                event.put("active_time", String.valueOf((System.currentTimeMillis() - startTime.longValue()) / 1000));
            }
        }
        event.report();
    }

    public final void reportPullApp(String act, int noActTime, boolean isPhoneUp, String pageStyle) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(pageStyle, "pageStyle");
        // The phone-up flag goes out as "1" or "0" in both the log line and the event.
        Log.d("AzanAlarmStatistics", "action = azan_pull_app, act = " + act + ", no_act_time=" + noActTime + ", is_phone_up=" + (isPhoneUp ? "1" : "0") + ", page_style=" + pageStyle);
        EventFactory.create("azan_pull_app").put("act", act).put("no_act_time", String.valueOf(noActTime)).put("is_phone_up", isPhoneUp ? "1" : "0").put("page_style", pageStyle).report();
    }

    public final void reportPrayNotify(String act, String content) {
        Intrinsics.checkNotNullParameter(act, "act");
        // The type field is always "prayer" here, whatever the act.
        EventFactory.create("pray_notify_act").put("act", act).put("content", content).put("type", "prayer").report();
    }

    public final void reportPrayerNotify(String act, String type, Boolean isForeground, Boolean isLocked, String from, Boolean isForbidSiSilent, long startTime, String mPageStyle) {
        Intrinsics.checkNotNullParameter(act, "act");
        Log.d("AzanAlarmStatistics", "action = prayer_notify_act, act = " + act + ", page_from=" + from + ", page_style=" + mPageStyle);
        int i = 2;
        boolean z = true;
        if (Intrinsics.areEqual(isLocked, true)) {
            i = 3;
        } else if (Intrinsics.areEqual(isForeground, true)) {
            i = 1;
        }
        // A null or false forbid flag both map to 0.
        int isForbid = Intrinsics.areEqual(isForbidSiSilent, true) ? 1 : 0;
        EventBuilder event = EventFactory.create("prayer_notify_act").put("act", act).put("content", type).put("page_from", from).put("page_style", mPageStyle);
        // Unlike in reportAzanAction, state is added only for imp, not for start.
        if (Intrinsics.areEqual(act, "imp")) {
            event.put("state", String.valueOf(i));
        }
        String[] strArr = {"close_timeout", "pop_leave", "prayer_completed"};
        if (!kotlin.collections.CollectionsKt.listOf(strArr).contains(act)) {
            z = false;
        }
        // Active time and is_open are added only for the three closing acts and only when
        // startTime is positive. For example, a startTime 2500 ms ago gives active_time "2".
        if (z && startTime > 0) {
            event.put("active_time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
            event.put("is_open", String.valueOf(isForbid));
        }
        event.report();
    }
}
