/*
 * Creates threads through a named delegate factory. Each thread is renamed with a
 * PlayBillingLibrary- prefix and a running number that starts at 1.
 */
package billing.model;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.threading.NamedThreadFactory;
import app.threading.ThreadTracker;

public final class BillingThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate = NamedThreadFactory.newInstance("\u200bcom.android.billingclient.api.zzal");
    /**
     * getAndIncrement keeps numbers unique across concurrent callers: the first thread gets 1, the
     * next 2.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public BillingThreadFactory(DiskSpaceProbe client) {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);
        thread.setName(ThreadTracker.makeThreadName("PlayBillingLibrary-" + threadCount.getAndIncrement(),
                "\u200bcom.android.billingclient.api.zzal"));
        return thread;
    }
}
