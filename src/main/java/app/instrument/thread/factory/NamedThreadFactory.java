package app.instrument.thread.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named prefix-N. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    private NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    public static ThreadFactory create(String prefix) {
        return new NamedThreadFactory(prefix);
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
