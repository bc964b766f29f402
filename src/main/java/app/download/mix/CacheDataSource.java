/*
 * Streams a byte range over HTTP and copies every byte it returns into cache span files, so the
 * download is cached as it is read. open starts the HTTP request and then the first span. read
 * pulls from HTTP, writes into the current span, and rolls over to a new span when the current one
 * reaches the configured size. close finishes the last span before closing HTTP. A full disk turns
 * caching off for the rest of this source, while data keeps reaching the caller.
 */
package app.download.mix;

import com.sylalor.download.exception.DownloadHttpException;
import com.sylalor.download.exception.DownloadWriteCacheException;

import app.common.AppContext;
import app.download.DownloadFileUtils;
import app.cache.SimpleCache;
import app.download.core.DownloadSettings;
import app.storage.external.DocumentFileUtilsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public final class CacheDataSource extends DataSource {

    public final SimpleCache cacheTask;
    public final long segmentSize;
    public final HttpDataSource httpSource;

    /**
     * Total bytes written to the cache by this source; position plus this value is the absolute
     * offset where the next span starts.
     */
    public long cachedBytes;
    /**
     * Set once a full disk is detected; after that, open and read skip the cache and only pass
     * HTTP data through.
     */
    public boolean failed;
    /**
     * Bytes in the current span, compared with segmentSize to decide when to roll over.
     */
    public long segmentWritten;

    public File cacheFile;
    public FileDescriptor fileDescriptor;
    public OutputStream outputStream;


    public CacheDataSource(String taskKey, SimpleCache cacheTask, String uri, long position, long length, Map<String, String> headers) {
        super(taskKey, uri, position, length);
        this.cacheTask = cacheTask;
        httpSource = new HttpDataSource(taskKey, uri, position, length, headers);
        segmentSize = DownloadSettings.INSTANCE.getCacheSpanMaxSize();

    }

    @Override
    public void close() throws DownloadHttpException, DownloadWriteCacheException {
        try {
            // Finishes the last span first; HTTP is closed in finally even if that fails or a
            // write error is rethrown.
            closeSegment();
        } catch (IOException ex) {
            handleWriteError(ex);
        } finally {
            httpSource.close();
        }
    }

    @Override
    public OpenResult open() throws DownloadHttpException, DownloadWriteCacheException {
        // HTTP is opened first, so a connection failure throws before any span file is created.
        OpenResult result = httpSource.open();
        if (failed) return result;
        try {
            openSegment();
        } catch (IOException ex) {
            handleWriteError(ex);
        }
        return result;
    }

    /**
     * Only an out-of-space error, recognized by its message text, is absorbed; any other write
     * error is raised as DownloadWriteCacheException naming the current span file.
     */
    public final void handleWriteError(IOException ex) throws DownloadWriteCacheException {
        boolean noSpace = ex.getMessage() != null && ex.getMessage().contains("ENOSPC")
                || ex.getMessage() != null && ex.getMessage().contains("No space left");

        if (!noSpace) {
            throw new DownloadWriteCacheException(cacheFile, ex);
        }

        // 磁盘空间满，标记失败
        failed = true;

        // The partial span is deleted rather than handed to the cache, and deletion errors are
        // ignored.
        File file = this.cacheFile;
        if (file != null) {
            try {
                DocumentFileUtilsKt.deleteFile(file, AppContext.getContext());
            } catch (Exception ignore) {
            }
        }
        this.cacheFile = null;
    }

    public final void closeSegment() throws IOException {
        if (outputStream == null) return;

        try {
            if (outputStream != null) {
                outputStream.flush();
            }
            // Flushing and syncing put the span on disk before the cache loads it.
            if (fileDescriptor != null) {
                fileDescriptor.sync();
            }
        } catch (Throwable ex) {
            DownloadFileUtils.INSTANCE.closeQuietly(outputStream);
            outputStream = null;
            fileDescriptor = null;
            File failedFile = cacheFile;
            if (failedFile != null) {
                cacheFile = null;
                DocumentFileUtilsKt.deleteFile(failedFile, AppContext.getContext());
            }
            throw ex;
        }
        DownloadFileUtils.INSTANCE.closeQuietly(outputStream);
        outputStream = null;
        fileDescriptor = null;

        File oldFile = cacheFile;
        if (oldFile != null) {
            cacheFile = null;
            // Only non-empty spans are registered with the cache; an empty one, such as a span
            // opened at a roll-over and closed before any new bytes arrived, is deleted.
            if (oldFile.length() > 0) {
                cacheTask.loadSpanFile(oldFile);
            } else {
                DocumentFileUtilsKt.deleteFile(oldFile, AppContext.getContext());
            }
        }
    }

    public final void openSegment() throws IOException {
        // Each span is created at its absolute start offset: with position 0 and 3000 bytes
        // cached, the next span starts at 3000.
        cacheFile = cacheTask.newSpanFile(getPosition() + cachedBytes);
        FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
        fileDescriptor = fileOutputStream.getFD();
        outputStream = new BufferedOutputStream(fileOutputStream);
        segmentWritten = 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadHttpException, DownloadWriteCacheException {
        int len = httpSource.read(buffer, offset, length);
        if (failed) return len;

        // A chunk can straddle spans. With segmentSize 1000, segmentWritten 900 and len 300, the
        // first pass writes 100 and the second rolls over and writes the other 200. A len of -1 or
        // 0 skips the loop.
        for (int written = 0; written < len; ) {
            try {
                if (segmentWritten == segmentSize) {
                    closeSegment();
                    openSegment();
                }
                // With no open span stream, the bytes still go to the caller, uncached.
                if (outputStream == null) return len;

                int toWrite = (int) Math.min(len - written, segmentSize - segmentWritten);
                outputStream.write(buffer, offset + written, toWrite);
                written += toWrite;
                segmentWritten += toWrite;
                cachedBytes += toWrite;
            } catch (IOException ex) {
                // After an out-of-space error the rest of this chunk is not cached, but the caller
                // still receives all len bytes.
                handleWriteError(ex);
                break;
            }
        }
        return len;
    }

    @Override
    public String sourceName() {
        return "HttpCacheDataSource";
    }
}
