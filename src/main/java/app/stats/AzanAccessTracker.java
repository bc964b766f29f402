/*
 * Reports azan access analytics events through EventFactory. Impressions and clicks go under
 * "azan_access_act", and typed impressions and OK clicks under "azan_access_1_act". Every event
 * records page_from, and each call builds and reports one event.
 */
package app.stats;

import app.core.impl.EventFactory;
import app.core.api.EventBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class AzanAccessTracker {
    public static final AzanAccessTracker INSTANCE = new AzanAccessTracker();

    public final void reportImpression(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        EventFactory.create("azan_access_act").put("act", "imp").put("page_from", from).report();
    }

    public final void reportClick(String from, int type, int state) {
        Intrinsics.checkNotNullParameter(from, "from");
        EventBuilder event = EventFactory.create("azan_access_act").put("act", "click").put("page_from", from);
        // -1 means not set: the type or state field is then left out of the event rather than
        // sent.
        if (type != -1) {
            event.put("type", String.valueOf(type));
        }
        if (state != -1) {
            event.put("state", String.valueOf(state));
        }
        event.report();
    }

    public final void reportImpressionWithType(String from, String type) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(type, "type");
        // Here type is a caller-supplied string and is always sent, unlike the int type of the
        // click methods.
        EventFactory.create("azan_access_1_act").put("act", "imp").put("page_from", from).put("type", type).report();
    }

    public final void reportClickOk(String from, int type, int state) {
        Intrinsics.checkNotNullParameter(from, "from");
        // Follows the same optional-field rule as reportClick, under the second event name with
        // act "click_ok".
        EventBuilder event = EventFactory.create("azan_access_1_act").put("act", "click_ok").put("page_from", from);
        if (type != -1) {
            event.put("type", String.valueOf(type));
        }
        if (state != -1) {
            event.put("state", String.valueOf(state));
        }
        event.report();
    }
}
