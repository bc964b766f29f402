package app.common.core.thread.executor.main;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public final class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
