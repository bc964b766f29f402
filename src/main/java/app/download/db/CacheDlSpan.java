/*
 * Holds an immutable record of one cached byte span of a download task: the file that holds it,
 * its offset in that file and in the task, its length and a timestamp. Companion.fromCacheSpan
 * builds one from a CacheSpan. Equality covers all six fields, so two spans match only when every
 * field matches.
 */
package app.download.db;

import java.io.File;
import java.util.Objects;

import app.cache.CacheSpan;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CacheDlSpan {

    public static final Companion Companion = new Companion(null);

    public final String taskKey;

    public final String filePath;

    /**
     * Offset inside the file at filePath, taken from CacheSpan.getFileOffset() in fromCacheSpan.
     */
    public final long positionInFile;

    /**
     * Set from CacheSpan.position in fromCacheSpan, as opposed to the offset within the file.
     */
    public final long positionInTask;

    public final long spanLength;

    /**
     * Set from CacheSpan.getLastTouchTimestamp() in fromCacheSpan.
     */
    public final long time;

    public CacheDlSpan(String taskKey, String filePath, long positionInFile, long positionInTask, long spanLength, long time) {
        this.taskKey = taskKey;
        this.filePath = filePath;
        this.positionInFile = positionInFile;
        this.positionInTask = positionInTask;
        this.spanLength = spanLength;
        this.time = time;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final long getPositionInFile() {
        return positionInFile;
    }

    public final long getPositionInTask() {
        return positionInTask;
    }

    public final long getSpanLength() {
        return spanLength;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    public final long getTime() {
        return time;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public CacheDlSpan(String taskKey, String filePath, long positionInFile, long positionInTask, long spanLength,
            long time, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8, 0x10 and 0x20 map in order to the six parameters; a string default is
        // the empty string and a number default is 0L, so mask 5 (bits 1 and 4) gives taskKey ""
        // and positionInFile 0 and keeps the other four.
        this((mask & 1) != 0 ? "" : taskKey, (mask & 2) != 0 ? "" : filePath, (mask & 4) != 0 ? 0L : positionInFile,
                (mask & 8) != 0 ? 0L : positionInTask, (mask & 0x10) != 0 ? 0L : spanLength,
                (mask & 0x20) != 0 ? 0L : time);
    }

    public CacheDlSpan() {
        // Mask 63 sets all six bits, so the nulls and zeros passed here are all replaced, and the
        // span gets empty strings and zero numbers rather than nulls.
        this(null, null, 0L, 0L, 0L, 0L, 63, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheDlSpan)) {
            return false;
        }
        CacheDlSpan other = (CacheDlSpan) o;
        if (!Objects.equals(taskKey, other.taskKey)) {
            return false;
        }
        if (!Objects.equals(filePath, other.filePath)) {
            return false;
        }
        if (positionInFile != other.positionInFile) {
            return false;
        }
        if (positionInTask != other.positionInTask) {
            return false;
        }
        if (spanLength != other.spanLength) {
            return false;
        }
        return time == other.time;
    }

    @Override
    public int hashCode() {
        // taskKey and filePath must be non-null here because their hashCode is called directly,
        // while equals compares them with Objects.equals and tolerates null.
        int result = taskKey.hashCode();
        result = 31 * result + filePath.hashCode();
        result = 31 * result + Long.hashCode(positionInFile);
        result = 31 * result + Long.hashCode(positionInTask);
        result = 31 * result + Long.hashCode(spanLength);
        result = 31 * result + Long.hashCode(time);
        return result;
    }

    @Override
    public String toString() {
        return "DbCacheDlSpan(taskKey=" + taskKey + ", filePath=" + filePath + ", positionInFile=" + positionInFile
                + ", positionInTask=" + positionInTask + ", spanLength=" + spanLength + ", time=" + time + ")";
    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Copies key, position and length straight from the CacheSpan fields and reads the file
         * offset and last touch time through its getters.
         */
        public final CacheDlSpan fromCacheSpan(CacheSpan cacheSpan) {
            String taskKey = cacheSpan.key;
            File file = cacheSpan.file;
            // filePath starts as the empty string and takes the file's absolute path only when the
            // CacheSpan has a file, so a span without a file stores "" rather than null.
            String filePath = "";
            if (file != null) {
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    filePath = absolutePath;
                }
            }
            long positionInFile = cacheSpan.getFileOffset();
            long positionInTask = cacheSpan.position;
            long spanLength = cacheSpan.length;
            long time = cacheSpan.getLastTouchTimestamp();
            return new CacheDlSpan(taskKey, filePath, positionInFile, positionInTask, spanLength, time);
        }
    }
}
