package app.download2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.io.File;

/**
 * 下载接口
 */
public interface Downloader {

    /**
     * Callers supply both a listener and a Continuation; the result is typed Object.
     */
    Object download(String url, String path, File file, DownloadListener listener, Continuation<? super Unit> continuation);
}
