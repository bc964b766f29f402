package app.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared background pool.
 */
public final class TaskExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService io = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runInBackground(Runnable task) {
        io.execute(task);
    }

    public static void postToIO(Runnable task) {
        io.execute(task);
    }

    public static void postToComputation(Runnable task) {
        io.execute(task);
    }
}
