/*
 * Abstract task for BitTorrent downloads that hands its listener and database to DownloadTask and
 * always reports the task name "bt".
 */
package app.download.bt;

import app.download.DownloadListener;
import app.download.DownloadTask;

import com.sylalor.download.db.DownloadDatabase;

/**
 * BitTorrent 下载的任务
 */
public abstract class BtDownloadTask extends DownloadTask {
    public BtDownloadTask(DownloadListener taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        super(taskInfoChangeListener, downloadDatabase);
    }

    @Override
    public String getTaskName() {
        return "bt";
    }
}
