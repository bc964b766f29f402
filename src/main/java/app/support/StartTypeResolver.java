/*
 * Classifies how the activity was launched and reports the result. reportStartType maps the intent
 * action to a launch source for LaunchTracker and a start type stored in AdControlStore; for
 * alarm-card launches it also reads the card_type extra. For SELECT_NOTIFICATION, the payload
 * extra is split into key/value pairs, and its Notification_notification_type entry picks both
 * values.
 */
package app.support;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import ads.placement.AdControlStore;
import app.bootstrap.LaunchTracker;

import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class StartTypeResolver {

  public final void reportStartType(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    String intentAction = this.getIntentAction(activity);
    // A null or empty action returns early, and nothing is tracked or stored.
    String str = (intentAction != null && intentAction.length() > 0) ? intentAction : null;
    if (str == null) return;
    // Every case below assigns both values, so these initial values are never reported.
    String launchFrom = "desk";
    String startType = "prayer_ontime_full_screen";
    switch (str) {
      case "com.selbelix.home_widget.action.background":
        launchFrom = "home_widget_prayer";
        startType = "other";
        break;
      case "android.intent.action.MAIN":
        startType = "desk";
        launchFrom = "desk";
        break;
      case "TAP_NOTIFICATION":
        launchFrom = "resident_notify";
        startType = "prayer_notify";
        break;
      case "FLUTTER_NOTIFICATION_CLICK":
        launchFrom = "push";
        startType = "push_notify";
        break;
      case "alarm_card_launch_auto":
        // A missing or unrecognised card_type gives "other". The auto and manual card cases use
        // the same mapping and differ only in launchFrom.
        String autoCardType = activity.getIntent().getStringExtra("card_type");
        if (autoCardType != null) {
          switch (autoCardType) {
            case "pre_azan":
              startType = "prayer_pre_full_screen";
              break;
            case "azan":
              startType = "prayer_ontime_full_screen";
              break;
            case "prayer":
              startType = "prayer_full_screen";
              break;
            case "athkar":
              startType = "athkar_full_screen";
              break;
            default:
              startType = "other";
              break;
          }
        } else {
          startType = "other";
        }
        launchFrom = "alarm_card_auto";
        break;
      case "alarm_card_launch":
        String cardType = activity.getIntent().getStringExtra("card_type");
        if (cardType != null) {
          switch (cardType) {
            case "pre_azan":
              startType = "prayer_pre_full_screen";
              break;
            case "azan":
              startType = "prayer_ontime_full_screen";
              break;
            case "prayer":
              startType = "prayer_full_screen";
              break;
            case "athkar":
              startType = "athkar_full_screen";
              break;
            default:
              startType = "other";
              break;
          }
        } else {
          startType = "other";
        }
        launchFrom = "alarm_card";
        break;
      case "SELECT_NOTIFICATION":
        Pair<String, String> notifyResult = this.resolveNotifyChannel(activity);
        launchFrom = notifyResult.getFirst();
        startType = notifyResult.getSecond();
        break;
      default:
        launchFrom = "other";
        startType = "other";
        break;
    }

    LaunchTracker.INSTANCE.trackLaunch(launchFrom);
    AdControlStore.INSTANCE.setStartType(startType);
    Log.d("start_type_test::", Intrinsics.stringPlus("native StartType:", launchFrom));
  }

  public final String getIntentAction(Activity activity) {
    return activity.getIntent().getAction();
  }

  public final Pair<String, String> resolveNotifyChannel(Activity activity) {
    HashMap<String, Object> map = this.parsePayload(this.getPayload(activity));
    Pair<String, String> channels;
    if (map != null && !map.isEmpty() && map.get("Notification_notification_type") != null) {
      Object notificationType = map.get("Notification_notification_type");
      // "push" gives (push, push_notify) and "pre_azan" gives (azan_notify, prayer_pre_notify).
      // Any unlisted or non-string type falls through to (azan_notify, prayer_ontime_notify).
      channels = Intrinsics.areEqual(notificationType, "push") ? new Pair<>("push", "push_notify") : Intrinsics.areEqual(notificationType, "pull") ? new Pair<>("pull", "push_notify") : Intrinsics.areEqual(notificationType, "athkar") ? new Pair<>("athkar_notify", "athkar_notify") : Intrinsics.areEqual(notificationType, "task") ? new Pair<>("task_notify", "push_notify") : Intrinsics.areEqual(notificationType, "pre_azan") ? new Pair<>("azan_notify", "prayer_pre_notify") : new Pair<>("azan_notify", "prayer_ontime_notify");
    } else {
      // The same azan default applies when there is no payload, the payload does not parse, or it
      // has no type entry.
      channels = new Pair<>("azan_notify", "prayer_ontime_notify");
    }
    return channels;
  }

  public final String getPayload(Activity activity) {
    String payload = null;
    Bundle b = activity.getIntent().getExtras();
    // When the extras are null or empty, the method returns null; a payload value that is not a
    // String throws ClassCastException at the cast.
    if(b != null && !b.isEmpty()) {
      Object o = b.get("payload");
      payload = (String)o;
    }
    return payload;
  }

  public final HashMap<String, Object> parsePayload(String payload) {
    if(!(payload != null && payload.length() > 0)) {
      return null;
    } else  {
      // For example, "a`*`1`*`b`*`2" splits into four pieces and gives {a=1, b=2}. "a`*`1`*`b"
      // gives three pieces and so returns null.
      List<String> splitResult = StringsKt.split(payload, new String[]{"`*`"}, false, 0);
      if(!(!splitResult.isEmpty() && splitResult.size() % 2 == 0)) {
        return null;
      } else {
        HashMap<String, Object> result = new HashMap<>();
        int length = splitResult.size() -1;
        if(length >= 0) {
          int i = 0;
          while(true) {
            int index = ++i;
            // Pair n uses pieces 2(n-1) and 2n-1. The loop ends once the key index passes the last
            // pair; a repeated key keeps its later value.
            int property = 2 * (index -1);
            if (splitResult.size() > property + 1) {
              result.put(splitResult.get(property), (Object)splitResult.get(property + 1));
              if(index > length) {
                break;
              }
            } else {
              break;
            }
          }
        }
        return result;
      }
    }
  }
}
