package util.thread;

/** Names threads so that a thread dump tells which class made them. */
public final class ThreadTracker {
    public static Thread renameThread(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}
