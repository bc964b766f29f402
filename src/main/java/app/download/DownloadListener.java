/*
 * Callback interface that receives a TaskInfo through onProgress for progress updates.
 */
package app.download;

import app.download.task2.TaskInfo;

public interface DownloadListener {
    void onProgress( TaskInfo task);
}
