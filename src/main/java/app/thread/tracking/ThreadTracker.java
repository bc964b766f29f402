package app.thread.tracking;

import java.util.Map;
import java.util.WeakHashMap;

/** Remembers which code started each tracked thread while the thread is alive. */
public final class ThreadTracker {
    private static final Map<Thread, String> owners = new WeakHashMap<>();

    private ThreadTracker() {
    }

    public static synchronized void track(Thread thread, String owner) {
        owners.put(thread, owner);
    }

    public static synchronized String ownerOf(Thread thread) {
        return owners.get(thread);
    }
}
