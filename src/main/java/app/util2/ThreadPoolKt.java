package app.util2;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class ThreadPoolKt {
    /**
     * Shared pool created once at class load and used by every caller.
     */
    public static final ExecutorService executor;

    public static final ExecutorService getExecutor() {
        return executor;
    }

    static {
        ExecutorService executorService = t.j.a.a.c.d(2, "\u200bcom.torrono.sdk.core.base.util.ThreadPoolKt");
        Intrinsics.checkNotNullExpressionValue(executorService, "Executors.newFixedThreadPool(2)");
        executor = executorService;
    }
}
