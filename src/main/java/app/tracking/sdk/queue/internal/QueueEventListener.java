package app.tracking.sdk.queue.internal;

import app.tracking.core.storage.queue.internal.QueueChangedAction;

public interface QueueEventListener {
    void onEvent(QueueEvents queue, QueueChangedAction event);
}
