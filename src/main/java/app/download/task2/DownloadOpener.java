/*
 * Factory contract for BT download tasks, built either from a stored DownloadInfo or from a
 * BtTaskParam, with a listener and a database passed in.
 */
package app.download.task2;

import app.download.DownloadListener;
import app.download.bt.BtDownloadTask;
import app.download.db.DownloadInfo;
import com.sylalor.download.db.DownloadDatabase;

//下载任务创建器
public interface DownloadOpener {

    BtDownloadTask createTask(DownloadInfo downloadInfo, DownloadListener downloadListener, DownloadDatabase downloadDatabase);

    BtDownloadTask createBtTask(BtTaskParam btTaskParam, DownloadListener downloadListener, DownloadDatabase downloadDatabase);
}
