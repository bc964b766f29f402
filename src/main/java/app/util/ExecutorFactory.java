package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background executors with named threads. */
public final class ExecutorFactory {
    private ExecutorFactory() {}

    /** One background thread named name, running tasks in order. */
    public static ExecutorService newExecutor(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
