/*
 * Serves one byte range of a download task by chaining one source per span. For each position it
 * asks the task's SimpleCache for a span and reads cached spans from their file; uncached ones go
 * over HTTP, or through CacheDataSource when useCache is set. open must run first. Each read clips
 * to the range and to the current span, advances position2 and spanReadOffset, and opens the next
 * span when the current one is used up. Static volatile fields make instances built with
 * background false wait while an instance built with background true reads from the network.
 */
package app.download.mix;

import android.os.SystemClock;

import app.cache.CacheManager;
import app.cache.CacheSpan;
import app.cache.SimpleCache;
import app.download.DownloadLog;
import app.download.core.DownloadMetaCache;
import app.download.core.DownloadSettings;
import app.download.core.TaskKeyProvider;
import app.download.task2.DownloadUrl;

import com.sylalor.download.exception.DownloadException;
import com.sylalor.download.exception.DownloadFileException;
import com.sylalor.download.exception.DownloadHttpException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.core.api.EventBuilder;
import app.core.impl.EventFactory;

public final class MixCacheDataSource extends DataSource {

    public static final Companion Companion = new Companion();

    @NotNull
    public final DownloadUrl request;

    public final boolean useCache;

    public final boolean alignSpans;

    public final long blockSize;

    public final boolean background;

    public final SimpleCache contentCache;

    /**
     * Bytes returned by read so far, counted from getPosition(); getPosition() plus this value is
     * the absolute offset used to find the next span.
     */
    public long position2;

    public DataSource currentSource;

    /**
     * True while the current span comes from a cached file. Such reads skip the 5 MB cache check
     * and the waiting between readers, and the listener is told they are not network reads.
     */
    public boolean usingCacheFile;

    public long spanLength;

    /**
     * Bytes read from the current span. When this reaches spanLength, the next read closes this
     * source and opens the span at the new position.
     */
    public long spanReadOffset;

    public long bytesSinceCheck;

    public long checkInterval;

    public ReadCallback listener;

    public long emptyDataBytes;

    /**
     * Static, so once any instance has sent the empty-data event, no instance in the process sends
     * it again.
     */
    public static boolean emptyDataReported;

    @Override
    public String sourceName() {
        return "MixCacheDataSource";
    }

    public MixCacheDataSource(
            @NotNull DownloadUrl downloadUrl,
            long position,
            long length,
            boolean useCache,
            boolean alignSpans,
            long blockSize,
            boolean background
    ) {
        super(TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl), downloadUrl.getUrl(), position, length);
        this.request = downloadUrl;
        this.useCache = useCache;
        this.alignSpans = alignSpans;
        this.blockSize = blockSize;
        this.background = background;

        this.contentCache = CacheManager.INSTANCE.getOrCreateTask(getTaskKey());
        // -1 indicates the end of the stream is unknown.
        this.spanLength = -1L;
        // 5 MB
        this.checkInterval = 5242880L;
    }

    @Override
    @SuppressWarnings("BlockingMethodInNonBlockingContext")
    public void close() throws DownloadException {
        if (currentSource != null) {
            currentSource.close();
        }
    }

    public final void closeCurrentSource() throws DownloadException {
        if (currentSource != null) {
            currentSource.close();
        }
        currentSource = null;
    }

    @SuppressWarnings("BlockingMethodInNonBlockingContext")
    @Override
    public OpenResult open() throws DownloadException {
        OpenResult openResult = openNextDataSource();
        long contentLength;
        // With an unknown length, the size comes from cached metadata minus the start. A 1000-byte
        // file read from position 200 reports 800; if no size is cached, -1 is reported.
        if (getLength() == -1L) {
            long contentLen = DownloadMetaCache.INSTANCE.getFileSize(request);
            if (contentLen != -1L) {
                contentLength = contentLen - getPosition();
            } else {
                contentLength = -1L;
            }
        } else {
            contentLength = getLength();
        }
        String filePath = DownloadMetaCache.INSTANCE.getFilePath(request);
        if (filePath == null) {
            filePath = "";
        }
        return new OpenResult(contentLength, openResult.isPartSupport(), getUrl(), filePath, openResult.getExt());
    }

    /**
     * Returns true if the given non-empty range of the buffer holds only zero bytes.
     */
    public final boolean isAllZero(byte[] buffer, int offset, int length) {
        // A count of 0 or an end-of-stream -1 is never reported as empty data. A range past the
        // buffer end returns false instead of throwing.
        if (length <= 0) return false;
        if (offset + length > buffer.length) return false;
        for (int i = 0; i < length; i++) {
            if (buffer[offset + i] != 0) {
                return false;
            }
        }
        return true;
    }

    public final OpenResult openNextDataSource () throws DownloadException {
        long position = getPosition() + position2;
        CacheSpan resultSpan = contentCache.startReadOrWrite(position);

        DownloadLog.logDebug("MixCacheDataSource->openNextDataSource, getSpan position=" + position
                + " result type=" + resultSpan.getType());

        spanReadOffset = 0L;

        OpenResult result;
        // type 0: the span at this position is not cached yet
        if (resultSpan.getType() == 0) {
            // write data
            if (resultSpan.getPosition() != position) {
                // An uncached span must begin exactly at the requested position, because the new
                // source is opened at that position.
                throw new IllegalStateException("resultSpan.positionInTask error".toString());
            }

            long spanLength;
            // With a known range, alignment on and a block size set, the span ends at the next
            // block boundary: blockSize 1000 and position 2500 give 3000 - 2500 = 500 bytes.
            if (getLength() != -1L && alignSpans && blockSize != -1L) {
                long currentBlockEnd = (position / blockSize + 1) * blockSize;
                spanLength = currentBlockEnd - position;
            } else {
                spanLength = resultSpan.getLength();
            }
            this.spanLength = spanLength;

            // Clips the span to the end of the requested range: with start 0 and length 2800, a
            // 500-byte span at 2500 becomes 300 bytes.
            if (getLength() != -1L && this.spanLength + position > getPosition() + getLength()) {
                this.spanLength = getPosition() + getLength() - position;
            }

            if (useCache) {
                DataSource dataSource = new CacheDataSource(getTaskKey(), contentCache, getUrl(), position, this.spanLength, request.getRequestHeader());
                currentSource = dataSource;
            } else {
                DataSource dataSource = new HttpDataSource(getTaskKey(), getUrl(), position, this.spanLength, request.getRequestHeader());
                currentSource = dataSource;
            }

            DownloadLog.logDebug("MixCacheDataSource->openNextDataSource span length=" + this.spanLength);

            usingCacheFile = false;
            result = currentSource.open();

            // Only a source starting at 0 with no length bound describes the whole file, so only
            // its open result is saved as file metadata.
            if (currentSource.getPosition() == 0L && currentSource.getLength() == -1L) {
                // request the whole file, we can get the file metadata
                DownloadMetaCache.INSTANCE.saveMetadata(request, result);
            }
        } else {
            // file part exists in the cache, read it directly
            long offsetInSpan = position - resultSpan.getPosition();
            // Reading may start inside a cached span. A span at 1000 of 4000 bytes, entered at
            // 1500, gives offset 500 and 3500 readable bytes, starting at fileOffset + 500.
            this.spanLength = resultSpan.getLength() - offsetInSpan;

            currentSource = new FileDataSource(getTaskKey(), resultSpan.getFile(), resultSpan.getFileOffset() + offsetInSpan, this.spanLength);
            usingCacheFile = true;
            try {
                result = currentSource.open();
            } catch (DownloadFileException e) {
                DownloadLog.logError("open the cache span file error! " + e);
                // A cache file that fails to open is removed and the same position is looked up
                // again recursively, so each failure drops one span before the retry.
                contentCache.removeSpan(resultSpan);
                result = openNextDataSource();
            }
        }
        return result;
    }

    /**
     * Shared by all instances. foregroundReading is true while an instance built with background
     * set is inside a network read. lastForegroundReadTime is the uptime in ms when such a read
     * last returned, or -1 if none has yet.
     */
    public static volatile boolean foregroundReading = false;
    public static volatile long lastForegroundReadTime = -1L;

    public final int readFromSource(byte[] buffer, int offset, int length) throws DownloadException {
        final int size;
        if (DownloadSettings.INSTANCE.isPlayStreamEnabled() && !usingCacheFile) {
            if (background) {
                foregroundReading = true;
                try {
                    size = currentSource.read(buffer, offset, length);
                } finally {
                    // Cleared in finally so that a failed read cannot leave other readers waiting
                    // forever. The timestamp below is set only when the read returns normally.
                    foregroundReading = false;
                }
                lastForegroundReadTime = SystemClock.uptimeMillis();
            } else {
                // 当前线程休眠一小会，主要用于保证前台优先，最多休眠500ms, 每次唤醒后需要检查前台是否有请求
                while (lastForegroundReadTime != -1L) {
                    long sleepMilliseconds = 500L; //for safe
                    if (!foregroundReading && SystemClock.uptimeMillis() - lastForegroundReadTime >= 500) {
                        break;
                    }
                    if (!foregroundReading) {
                        // If the last such read ended 200 ms ago and none is running, the thread
                        // sleeps 500 - 200 + 1 = 301 ms. While one is running, it sleeps the full
                        // 500 ms and checks again.
                        sleepMilliseconds = 500L - (SystemClock.uptimeMillis() - lastForegroundReadTime) + 1; // +1 for safe
                    }
                    if (sleepMilliseconds <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(sleepMilliseconds);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                }
                size = currentSource.read(buffer, offset, length);
            }
        } else {
            size = currentSource.read(buffer, offset, length);
        }
        return size;
    }

    public final void setListener( ReadCallback listener) {
        this.listener = listener;
    }

    @SuppressWarnings("BlockingMethodInNonBlockingContext")
    @Override
    public int read(@NotNull byte[] buffer, int offset, int readLength) throws DownloadException {
        // Once every byte of a bounded range has been returned, read reports end of stream. With
        // an unknown length this never triggers.
        if (getLength() == position2) {
            return -1;
        }
        int bytesRead;

        if (listener != null) {
            listener.onReadStart(!usingCacheFile);
        }
        long command_start = SystemClock.uptimeMillis();
        try {
            // After every 5 MB of network reads, if the current position has been cached in the
            // meantime, the network source is dropped and the cached file is used instead.
            if (!usingCacheFile && bytesSinceCheck >= checkInterval) {
                bytesSinceCheck = 0L;
                long position = getPosition() + position2;
                if (contentCache.isCached(position) ) {
                    // now has a cache, switch
                    closeCurrentSource();
                    openNextDataSource();
                }
            }

            if (spanLength == spanReadOffset) {
                closeCurrentSource();
                openNextDataSource();
            }
        } catch (DownloadHttpException e) {
            if (getLength() == -1L && Intrinsics.areEqual(e.getStage(), "http_open") && e.getHttpCode() == 416
                    ) {
                // 当试图获取 Content-Length 时，如果成功返回文件对应的长度值，如果返回 416 则说明没有对应的内容长度
                return -1;
            } else {
                throw e;
            }
        }

        // Null here only when open was never called: spanLength starts at -1 and spanReadOffset at
        // 0, so the reopening above cannot run first.
        if (currentSource == null) {
            throw new IllegalStateException("please call open method first".toString());
        }

        int newReadLength;
        if (getLength() != -1L) {
            // Clips to what remains of the range: length 1000, 900 already read and readLength
            // 4096 give 100.
            newReadLength = (int)Math.min(getLength() - position2, readLength);
        }  else {
            newReadLength = readLength;
        }

        if (spanLength != -1L) {
            // Then clips to what remains of the current span, so a single read never crosses two
            // sources.
            newReadLength = (int)Math.min(spanLength - spanReadOffset, newReadLength);
        }

        bytesRead = readFromSource(buffer, offset, newReadLength);

        // Log and report reads that returned only zero bytes.
        if (isAllZero(buffer, offset, bytesRead)) {
            String srcName = currentSource != null? currentSource.getClass().getName() : null;
            DownloadLog.logError("WARNING!!! read empty data, curDataSource:" + srcName + ",length:" + bytesRead
                    + ", url:" + getUrl());

            emptyDataBytes += bytesRead;
            // Needs more than 16 KiB of zero bytes. Four 4096-byte zero reads reach exactly 16384,
            // which is not enough, so a fifth sends the event.
            if (emptyDataBytes > 16 * 1024 && !emptyDataReported) {
                EventBuilder event = EventFactory.create("download_empty_data")
                        .put("item_src", getUrl());
                String itemName = currentSource != null? currentSource.sourceName() : null;
                event.put("item_name", itemName != null? itemName : "null")
                        .send(1);
                emptyDataReported = true;
            }
        }

        position2 += Math.max(bytesRead, 0);
        spanReadOffset += Math.max(bytesRead, 0);
        if (!usingCacheFile) {
            bytesSinceCheck += bytesRead;
        }

        if (listener != null) {
            // The elapsed time includes span switching and any waiting for other readers, not only
            // the source read.
            listener.onRead(bytesRead, !usingCacheFile, SystemClock.uptimeMillis() - command_start);
        }
        return bytesRead;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {}
    }

}
