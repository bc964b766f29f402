package app.tracking.sdk.queue.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.storage.queue.internal.QueueChangedAction;

/** A queue of requests waiting to be sent, telling its listeners of each change. */
public final class QueueEvents {
    private final List<JsonObjectApi> items = new ArrayList<>();
    private final List<QueueEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long lastUpdateTimeMillis = System.currentTimeMillis();

    public synchronized int length() {
        return items.size();
    }

    public long getLastUpdateTimeMillis() {
        return lastUpdateTimeMillis;
    }

    public void addListener(QueueEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized JsonObjectApi peek() {
        return items.isEmpty() ? null : items.get(0);
    }

    public void add(JsonObjectApi item) {
        synchronized (this) {
            items.add(item);
        }
        changed(QueueChangedAction.Add);
    }

    public void remove(JsonObjectApi item) {
        synchronized (this) {
            if (!items.remove(item)) return;
        }
        changed(QueueChangedAction.Remove);
    }

    private void changed(QueueChangedAction action) {
        lastUpdateTimeMillis = System.currentTimeMillis();
        for (QueueEventListener l : listeners) {
            l.onEvent(this, action);
        }
    }
}
