package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread. Kind 0 is the main looper; any other kind is a shared
 * background pool (so work that blocks, such as waiting on Dart, never holds the main thread).
 */
public final class TaskScheduler {
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void execute(int kind, Runnable task) {
        if (kind == 0) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            background.execute(task);
        }
    }

    public static void execute(Runnable task) {
        execute(2, task);
    }

    /** Runs task on the background pool; delay is in milliseconds. */
    public static void schedule(long delay, Runnable task) {
        if (delay <= 0) {
            background.execute(task);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> background.execute(task), delay);
        }
    }
}
