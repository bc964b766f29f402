/*
 * Shares one fixed pool of two worker threads, created when the class loads; extra tasks wait in
 * the pool's unbounded queue.
 */
package app.util2;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class ThreadPoolKt {
    public static final ExecutorService executor;

    public static final ExecutorService getExecutor() {
        return executor;
    }

    static {
        ExecutorService executorService = java.util.concurrent.Executors.newFixedThreadPool(2);
        Intrinsics.checkNotNullExpressionValue(executorService, "Executors.newFixedThreadPool(2)");
        executor = executorService;
    }
}
