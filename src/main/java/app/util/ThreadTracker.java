package app.util;

/** A thread created with its name, so a thread dump tells which SDK class started it. */
public class ThreadTracker extends Thread {
    public ThreadTracker(Runnable target, String name) {
        super(target, name);
    }

    public static Thread setThreadName(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}
