/*
 * Holds three lazily built coroutine scopes for download work, all sharing one supervisor job, so
 * a failing coroutine in one scope does not cancel its siblings. The IO scope runs on the shared
 * IO dispatcher. The m3u8 and bt scopes each run on their own one-thread executor, whose threads
 * are registered with ThreadTracker. Every scope carries a ScopeExceptionHandler that reports
 * uncaught failures under the scope's label and, when the secure setting is on, throws them again.
 * Each scope is built on first access through its Lazy and reused afterwards.
 */
package app.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import app.download.core.DownloadReporter;
import app.download.core.DownloadSettings;
import app.thread.tracking.ThreadExecutors;
import app.thread.tracking.ThreadTracker;

/**
 * 初始化 Job,
 * 每个父作用设置异常处理器
 */
public final class DownloadCoroutine {
    public static final DownloadCoroutine INSTANCE = new DownloadCoroutine();
    /**
     * Shared parent of every coroutine launched in these scopes. As a supervisor, a child's
     * failure is not passed up to it, so siblings keep running, but cancelling it cancels work in
     * all three scopes.
     */
    public static final Job rootJob = SupervisorKt.SupervisorJob(null);
    /**
     * kotlin.lazy with no mode given is synchronized, so concurrent first calls still build the
     * scope and its dispatcher only once.
     */
    public static final Lazy ioScope$delegate = LazyKt.lazy(IoScopeFactory.INSTANCE);
    public static final Lazy m3u8Scope$delegate = LazyKt.lazy(M3u8ScopeFactory.INSTANCE);
    public static final Lazy btScope$delegate = LazyKt.lazy(BtScopeFactory.INSTANCE);

    public static final Job getRootJob() {
        return rootJob;
    }

    public final CoroutineScope getIoScope() {
        return (CoroutineScope) ioScope$delegate.getValue();
    }

    public static final class IoScopeFactory extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
        public static final IoScopeFactory INSTANCE = new IoScopeFactory();

        public IoScopeFactory() {
            super(0);
        }

        @Override
        public final CoroutineScope invoke() {
            // Context elements combine by key, so the name, job and handler are added on top of
            // the IO dispatcher. Using getRootJob() rather than a new job ties this scope's
            // lifetime to the shared supervisor.
            return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()
                    .plus(new CoroutineName("download_io_thread_dispatcher"))
                    .plus(getRootJob()).plus(new ScopeExceptionHandler("runScope")));
        }
    }

    public static final class M3u8ScopeFactory extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
        public static final M3u8ScopeFactory INSTANCE = new M3u8ScopeFactory();

        public M3u8ScopeFactory() {
            super(0);
        }

        public static final class M3u8ThreadFactory implements ThreadFactory {
            /**
             * Counts threads made by this factory instance, giving names m3u8_thread_1,
             * m3u8_thread_2 and so on; each invoke creates a fresh factory, so numbering starts at
             * 1 again.
             */
            public int threadIndex = 0;

            @Override  // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                threadIndex++;
                Thread thread = new Thread(runnable, "m3u8_thread_" + threadIndex);
                ThreadTracker.track(thread, "\u200bcom.muslim.download.DownloadCoroutine$m3u8Scope$2$1");
                return thread;
            }
        }

        @Override
        public final CoroutineScope invoke() {
            // Asks the tracking wrapper for a fixed pool of one thread; ExecutorsKt.from below
            // turns it into a dispatcher, so m3u8 coroutines share that thread.
            ExecutorService newFixedThreadPool = ThreadExecutors.newFixedThreadPool(1, new M3u8ThreadFactory(), "\u200bcom.muslim.download.DownloadCoroutine$m3u8Scope$2");
            // Throws NullPointerException with this text if the wrapper returned null, before any
            // dispatcher is built.
            Intrinsics.checkNotNullExpressionValue(newFixedThreadPool, "newFixedThreadPool(1, ob\u2026            }\n\n        })");
            return CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(newFixedThreadPool)
                    .plus(new CoroutineName("download_m3u8_thread_dispatcher"))
                    .plus(getRootJob()).plus(new ScopeExceptionHandler("m3u8Scope")));
        }
    }

    public static final class BtScopeFactory extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
        public static final BtScopeFactory INSTANCE = new BtScopeFactory();

        public BtScopeFactory() {
            super(0);
        }

        public static final Thread createThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download-bt-thread-dispatcher");
            ThreadTracker.track(thread, "\u200bcom.muslim.download.DownloadCoroutine$btScope$2");
            return thread;
        }

        @Override
        public final CoroutineScope invoke() {
            // Each thread the single-thread executor needs is made by createThread, so it gets the
            // fixed bt name and is registered with ThreadTracker.
            ExecutorService newSingleThreadExecutor = ThreadExecutors.newSingleThreadExecutor((runnable) -> createThread(runnable), "\u200bcom.muslim.download.DownloadCoroutine$btScope$2");
            Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "newSingleThreadExecutor \u2026ispatcher\")\n            }");
            // Unlike the other two scopes, no CoroutineName is added here, so coroutines in this
            // scope carry no name from it.
            return CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(newSingleThreadExecutor)
                    .plus(getRootJob()).plus(new ScopeExceptionHandler("btScope")));
        }
    }

    /**
     * The first call builds the bt executor and scope; later calls return the same instance.
     */
    public final CoroutineScope getBtScope() {
        return (CoroutineScope) btScope$delegate.getValue();
    }

    /**
     * One instance is installed per scope with that scope's label, so each report says which scope
     * an uncaught failure came from.
     */
    public static final class ScopeExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        public final String scopeName;

        public ScopeExceptionHandler(String name) {
            // Registering under CoroutineExceptionHandler.Key is what lets coroutines find this
            // element as their exception handler in the context.
            super(CoroutineExceptionHandler.Key);
            Intrinsics.checkNotNullParameter(name, "name");
            this.scopeName = name;
        }

        @Override  // kotlinx.coroutines.CoroutineExceptionHandler
        public void handleException(CoroutineContext context, Throwable exception) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // The failure is always reported first, whether or not it is thrown again below.
            DownloadReporter.INSTANCE.reportCoroutineError(exception, this.scopeName);
            if (DownloadSettings.INSTANCE.isSecureEnabled()) {
                // rethrow never returns normally. The throw here only marks the path as ending,
                // and the original throwable, checked or not, leaves this method unwrapped.
                throw rethrow(exception);
            }
        }

        // 不包装地重新抛出任意异常
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Generic erasure makes the cast to T unchecked at run time, so a checked exception
            // passes through without being declared or wrapped.
            throw (T) thrown;
        }
    }
}
