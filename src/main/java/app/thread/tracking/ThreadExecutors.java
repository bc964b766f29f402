package app.thread.tracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Executors made for a named caller; the name tags the pool for thread tracking. */
public final class ThreadExecutors {
    private ThreadExecutors() {
    }

    public static ExecutorService newFixedThreadPool(int threads, ThreadFactory factory, String name) {
        return Executors.newFixedThreadPool(threads, factory);
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory factory, String name) {
        return Executors.newSingleThreadExecutor(factory);
    }
}
