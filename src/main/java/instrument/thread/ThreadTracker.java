package instrument.thread;

/** Names a thread so that thread dumps tell where it was started. */
public final class ThreadTracker {
    private ThreadTracker() {
    }

    public static Thread setThreadName(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}
