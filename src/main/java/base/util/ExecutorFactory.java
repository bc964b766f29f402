/*
 * Builds executors backed by a g thread pool, wrapped so callers cannot reconfigure them after
 * creation.
 */
package base.util;

import com.google.android.gms.internal.base.zam;
import com.google.android.gms.internal.base.zan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import t.j.a.a.g;

public final class ExecutorFactory implements zam {
  @Override
  public final ExecutorService a(int threadCount, ThreadFactory threadFactory, int maxPriority) {
    // The core and maximum pool size are both threadCount, with a 60-second keep-alive and an
    // unbounded queue, so extra tasks queue instead of adding threads.
    ThreadPoolExecutor executor = new g(threadCount, threadCount, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        threadFactory, "\u200bcom.google.android.gms.internal.base.zao", false);
    // Lets even core threads stop after 60 idle seconds, so an idle pool can shrink to zero
    // threads.
    executor.allowCoreThreadTimeOut(true);
    // The wrapper hides the ThreadPoolExecutor setters from callers.
    return Executors.unconfigurableExecutorService(executor);
  }

  @Override
  public final ExecutorService b(ThreadFactory threadFactory, int threadCount) {
    // Neither argument is used here: the pool always has exactly one thread.
    return a(1, threadFactory, 1);
  }

  public ExecutorFactory(zan unused) {
  }
}
