/*
 * Pluggable task source: decides whether it handles a URL, opens a stream from an offset and
 * length, and names the file.
 */
package app.download.task2;

import app.download.mix.DataSource;

/**
 * 任务数据源的提供
 */
public interface DownloadProvider {

    /**
     * 是否处理此url
     */
    boolean isTaskSupported(DownloadUrl downloadUrl);


    DataSource openStream(String digest, DownloadUrl downloadUrl, long range, long length);

    /**返回任务的文件名 */
    String getFilePath(DownloadUrl downloadUrl);

}
