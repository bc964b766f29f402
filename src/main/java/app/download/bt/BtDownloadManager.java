/*
 * Routes BitTorrent task creation through one shared instance to a delegate DownloadOpener, which
 * is used only when installed is true and delegate is set. Until then, createTask queues a
 * PendingDownloadTask in a lazily created static list and hands it back, while createBtTask throws
 * instead. Both delegate and installed are plain static fields, so forwarding starts only once
 * other code has set them both.
 */
package app.download.bt;

import app.download.DownloadListener;
import app.download.db.DownloadInfo;
import app.download.task2.BtTaskParam;
import app.download.task2.DownloadOpener;

import com.sylalor.download.db.DownloadDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BtDownloadManager implements DownloadOpener {

    public static final BtDownloadManager INSTANCE = new BtDownloadManager();
    public static DownloadOpener delegate;

    public static final Lazy<List<PendingDownloadTask>> taskList = LazyKt.lazy(BtTaskListFactory.INSTANCE);
    /**
     * isInstalled needs both this flag and a non-null delegate.
     */
    public static boolean installed = false;

    @Override
    public BtDownloadTask createTask(DownloadInfo dbDownloadInfo,
            final DownloadListener taskInfoChangeListener,
            final DownloadDatabase downloadDatabase) {
        if (isInstalled()) {
            return delegate.createTask(dbDownloadInfo, taskInfoChangeListener, downloadDatabase);
        } else {
            // 库未安装时先记录待处理的任务
            PendingDownloadTask pendingDownloadTask = new PendingDownloadTask(dbDownloadInfo,
                    taskInfoChangeListener, downloadDatabase);
            // The pending task is kept in the list and also returned, so the caller gets a
            // BtDownloadTask whether or not the library is present.
            INSTANCE.getTaskList().add(pendingDownloadTask);
            return pendingDownloadTask;
        }
    }

    @Override
    public BtDownloadTask createBtTask(final BtTaskParam taskParam,
            final DownloadListener taskInfoChangeListener,
            final DownloadDatabase downloadDatabase) {
        // Unlike createTask, this makes no pending task; without installation it throws
        // IllegalStateException.
        checkInstalled();
        return delegate.createBtTask(taskParam, taskInfoChangeListener, downloadDatabase);
    }

    public final void checkInstalled() {
        if (!isInstalled()) {
            throw new IllegalStateException("Not install BT download library!");
        }
    }

    public final List<PendingDownloadTask> getTaskList() {
        return taskList.getValue();
    }

    public final boolean isInstalled() {
        return installed && delegate != null;
    }

    private static final class BtTaskListFactory extends Lambda<List<PendingDownloadTask>> implements Function0<List<PendingDownloadTask>> {
        public static final BtTaskListFactory INSTANCE = new BtTaskListFactory();

        private BtTaskListFactory() {
            super(0);
        }

        @Override
        public final List<PendingDownloadTask> invoke() {
            return new ArrayList<>();
        }
    }
}
