package app.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a thread by type: 2 is the main thread, any other type a background worker.
 */
public final class TaskScheduler {
    public static final int BACKGROUND = 0;
    public static final int MAIN = 2;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskScheduler");
        t.setDaemon(true);
        return t;
    });

    private TaskScheduler() {
    }

    public static void execute(int type, Runnable task) {
        if (type == MAIN) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                MAIN_HANDLER.post(task);
            }
        } else {
            WORKERS.execute(task);
        }
    }

    /** Always queued, never run inline. */
    public static void post(int type, Runnable task) {
        if (type == MAIN) {
            MAIN_HANDLER.post(task);
        } else {
            WORKERS.execute(task);
        }
    }

    /** Queued on a background worker. */
    public static void post(Runnable task) {
        post(BACKGROUND, task);
    }

    public static void schedule(int type, Runnable task) {
        post(type, task);
    }
}
