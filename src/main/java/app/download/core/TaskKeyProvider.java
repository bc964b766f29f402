/*
 * Turns a DownloadUrl into the task key that DownloadMetaCache uses by delegating to a
 * process-wide FileNameResolver; setTaskKeyFactory must install one before resolveTaskKey is
 * called.
 */
package app.download.core;

import app.download.task2.DownloadUrl;
import app.download.task2.FileNameResolver;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务唯一标识Key提供者
 */
public final class TaskKeyProvider {
    public static FileNameResolver taskKeyFactory;
    public static final TaskKeyProvider INSTANCE = new TaskKeyProvider();

    /**
     * 获取下载任务唯一标识Key
     */
    public String resolveTaskKey(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        FileNameResolver taskKeyFactory = TaskKeyProvider.taskKeyFactory;
        // Throws NullPointerException if no factory has been set yet.
        Intrinsics.checkNotNull(taskKeyFactory);
        return taskKeyFactory.resolveFileName(downloadUrl);
    }

    /**
     * 设置下载任务唯一标识Key生成工厂
     */
    public void setTaskKeyFactory(FileNameResolver taskKeyFactory) {
        Intrinsics.checkNotNullParameter(taskKeyFactory, "taskKeyFactory");
        TaskKeyProvider.taskKeyFactory = taskKeyFactory;
    }
}
