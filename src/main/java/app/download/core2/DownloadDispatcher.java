/*
 * Lazily builds one shared download thread pool, sized from maxRunningTasks when getExecutor is
 * first called.
 */
package app.download.core2;

import app.ads.sdk.download.pool.DownloadTaskQueue;
import app.ads.sdk.download.pool.DownloadThreadPool;
import app.instrument.thread.factory.NamedThreadFactory;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadDispatcher {
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.HOURS;
    public volatile DownloadThreadPool executor;
    public int maxRunningTasks = 3;

    public DownloadThreadPool getExecutor() {
        if (this.executor == null) {
            synchronized (DownloadDispatcher.class) {
                // Re-checking under the lock keeps two threads that both saw null from building
                // two pools, and the volatile field makes the built pool visible to other threads.
                if (this.executor == null) {
                    this.executor = new DownloadThreadPool(this.maxRunningTasks, 5, 1L, KEEP_ALIVE_UNIT, new DownloadTaskQueue<>(), NamedThreadFactory.create("\u200bcom.torrono.sdk.okdownload.download.DownloadThreadPool"), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return this.executor;
    }

    // Clamps the value to the range 1..5
    public void setMaxRunningTasks(int maxRunningTasks) {
        if (maxRunningTasks <= 0) {
            maxRunningTasks = 1;
        }
        if (maxRunningTasks > 5) {
            maxRunningTasks = 5;
        }
        // This value is read only when the pool is first built, so later calls leave an existing
        // executor unchanged; for example 8 is stored as 5 and 0 as 1.
        this.maxRunningTasks = maxRunningTasks;
    }
}
