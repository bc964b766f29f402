/*
 * A reusable Runnable holding one pending callback plus the style and type it was scheduled for.
 * schedule fills the fields and marks the task active, cancel drops the callback, and run fires
 * the callback once.
 */
package app.widget.task;

import kotlin.jvm.internal.Intrinsics;

public final class PendingWidgetTask implements Runnable {

    public String style = "";

    public String type = "";

    public boolean active;

    public Runnable callback;

    /**
     * Unlike cancel, this keeps the callback, so a later run still invokes it.
     */
    public final void reset() {
        style = "";
        type = "";
        active = false;
    }

    public final String getStyle() {
        return style;
    }

    public final String getType() {
        return type;
    }

    public final boolean isActive() {
        return active;
    }

    public final void schedule(String style, String type, Runnable callback) {
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        this.style = style;
        this.type = type;
        this.callback = callback;
        this.active = true;
    }

    public final void cancel() {
        active = false;
        callback = null;
    }

    @Override
    public void run() {
        // active is cleared before the callback runs, so a callback that calls schedule again
        // re-arms the task. The check below then keeps the new callback, style and type instead of
        // wiping them.
        active = false;
        Runnable callback = this.callback;
        if (callback != null) {
            callback.run();
        }

        if (!active) {
            this.callback = null;
            this.style = "";
            this.type = "";
        }
    }
}
