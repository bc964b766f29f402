/*
 * Callbacks for a download task's lifecycle, each given its DownloadInfo; progress also receives a
 * payload of type T.
 */
package app.download.task3;

import app.ads.sdk.net.model.DownloadInfo;

public interface TaskListener<T> {
    void onTaskAdded(DownloadInfo info);
    void onTaskCompleted(DownloadInfo info);
    void onTaskFailed(DownloadInfo info);
    void onTaskProgress(T obj, DownloadInfo info);
    void onTaskStarted(DownloadInfo info);
}
