/*
 * Holds one row of the event_track table as seven values matching its columns. isFinished and json
 * are the only non-final fields, and setFinished is the only setter. The seven-argument
 * constructor rejects a null eventId, action, datetime or json, so every item built by it has
 * those set. The mask constructor fills in defaults first and then delegates to it. equals and
 * hashCode both cover all seven values.
 */
package app.event.track.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util2.TimeUtil;

public final class EventTrackItem {
    public final String action;
    public final String datetime;
    public final String eventId;
    public int isFinished;
    public String json;
    public final int no;
    public final int priority;

    public EventTrackItem(
            String eventId,
            String action,
            String datetime, int isFinished,
            String json,
            int no,
            int priority
    ) {
        // These checks throw before any field is assigned. They are also what makes a NULL string
        // column fail the DAO's reads.
        Intrinsics.checkNotNullParameter(eventId, "eventId");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(json, "json");
        this.eventId = eventId;
        this.action = action;
        this.datetime = datetime;
        this.isFinished = isFinished;
        this.json = json;
        this.no = no;
        this.priority = priority;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public EventTrackItem(
            String eventId,
            String action,
            String datetime, int isFinished,
            String json,
            int no,
            int priority,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Bits 4, 8, 0x10, 0x20 and 0x40 stand for datetime, isFinished, json, no and priority.
        // Bits 1 and 2 are not read, so eventId and action have no default. For example, mask 0x60
        // gives no 0 and priority 99, and the insert then binds that no of 0 as NULL.
        this(eventId, action, (mask & 4) != 0 ? TimeUtil.INSTANCE.nowFormatted() : datetime, (mask & 8) != 0 ? 0 : isFinished,
                (mask & 0x10) != 0 ? "" : json, (mask & 0x20) != 0 ? 0 : no, (mask & 0x40) != 0 ? 99 : priority);
    }


    public final String getAction() {
        return action;
    }

    public final String getDatetime() {
        return datetime;
    }

    public final String getEventId() {
        return eventId;
    }

    public final String getJson() {
        return json;
    }

    public final int getNo() {
        return no;
    }

    public final int getPriority() {
        return priority;
    }


    public final int isFinished() {
        return isFinished;
    }

    /**
     * Changes the result of equals and hashCode, so an item should not be changed while it is held
     * in a hash-based set or used as a map key.
     */
    public final void setFinished(int value) {
        this.isFinished = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EventTrackItem) {
                EventTrackItem other = (EventTrackItem) o;
                if (Intrinsics.areEqual(eventId, other.eventId) && Intrinsics.areEqual(action, other.action)
                        && Intrinsics.areEqual(datetime, other.datetime) && isFinished == other.isFinished
                        && Intrinsics.areEqual(json, other.json) && no == other.no && priority == other.priority) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with a multiplier of 31, and counts a null as 0.
        // It covers the same fields that equals compares.
        int result = (eventId != null ? eventId.hashCode() : 0) * 31;
        result = (result + (action != null ? action.hashCode() : 0)) * 31;
        result = ((result + (datetime != null ? datetime.hashCode() : 0)) * 31 + isFinished) * 31;
        return ((result + (json != null ? json.hashCode() : 0)) * 31 + no) * 31 + priority;
    }

    @Override
    public String toString() {
        return "EventTrackItem(eventId=" + eventId + ", action=" + action + ", datetime=" + datetime + ", isFinished="
                + isFinished + ", json=" + json + ", no=" + no + ", priority=" + priority + ")";
    }
}
