/*
 * Creates single-thread executors for cloud messaging, wrapped so callers cannot reconfigure them.
 * The plain executor comes from a g pool, and the scheduled executor comes from c.h.
 */
package messaging.executor;

import com.google.android.gms.internal.cloudmessaging.zzb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import t.j.a.a.c;
import t.j.a.a.g;

public final class MessagingExecutorFactory implements zzb {
  public MessagingExecutorFactory() {
  }

  @Override
  public final ExecutorService a(ThreadFactory threadFactory, int threadCount) {
    // threadCount is ignored: the pool always has one thread, with a 60-second keep-alive and an
    // unbounded queue.
    ThreadPoolExecutor executor = new g(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory,
        "\u200bcom.google.android.gms.internal.cloudmessaging.zzc", false);
    // Lets the single thread stop after 60 idle seconds; a new one is started on the next task.
    executor.allowCoreThreadTimeOut(true);
    return Executors.unconfigurableExecutorService(executor);
  }

  @Override
  public final ScheduledExecutorService b(int minPriority, ThreadFactory threadFactory, int maxPriority) {
    // Neither priority argument is passed on; c.h receives one thread, the given factory and a
    // name string.
    return Executors.unconfigurableScheduledExecutorService(c.h(1, threadFactory,
        "\u200bcom.google.android.gms.internal.cloudmessaging.zzc"));
  }

  /**
   * Delegates to the no-argument constructor and ignores its argument.
   */
  public MessagingExecutorFactory(MessagingConstants unused) {
    this();
  }
}
