package app.download2;

import java.io.File;

/**
 * 下载监听
 */
public interface DownloadListener {

    /**
     * 监听下载开始
     *
     * @param totalLength 文件总大小
     */
    void onStart(long totalLength);

    /**
     * 监听下载进度
     *
     * @param readLength 当前读取下载进度
     * @param totalLength 文件总大小
     */
    void onProgress(long readLength, long totalLength);

    /**
     * 下载完成
     */
    void onComplete(File newFile);

    /**
     * 出现错误
     */
    void onError(Exception e);

}
