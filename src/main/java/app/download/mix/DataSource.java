/*
 * Defines the shared contract for download byte sources. Each source is built with a task key,
 * URL, start position and length. Callers open it to get an OpenResult describing the content,
 * read into their own buffers until -1, then close it. The other classes here implement this
 * contract for HTTP, for local files, for HTTP mirrored into cache files, and for timing another
 * source.
 */
package app.download.mix;

import com.sylalor.download.exception.DownloadException;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.HashMap;

public abstract class DataSource implements Closeable {

    public final String taskKey;
    public final String url;
    /**
     * Absolute byte offset in the resource where this source starts reading.
     */
    public final long position;
    /**
     * Requested byte count; HttpDataSource treats -1 as everything from position to the end.
     */
    public final long length;

    public DataSource(String taskKey, String url, long position, long length) {
        this.taskKey = taskKey;
        this.url = url;
        this.position = position;
        this.length = length;
    }

    public final long getLength() {
        return length;
    }

    public final long getPosition() {
        return position;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Describes opened content: its length (-1 when unknown), whether byte ranges are supported,
     * the final URL after any redirects, the content type and extra response headers. ext may be
     * null.
     */
    public static final class OpenResult {
        public final long contentLength;
        public final boolean partSupport;
        public final String contentType;
        public final String actualUrl;
        public final HashMap<String, String> ext;

        public OpenResult(long contentLength, boolean partSupport, String actualUrl, String contentType, HashMap<String, String> ext) {
            this.contentLength = contentLength;
            this.partSupport = partSupport;
            this.actualUrl = actualUrl;
            this.contentType = contentType;
            this.ext = ext;
        }

        public final String getActualUrl() {
            return actualUrl;
        }

        public final long getContentLength() {
            return contentLength;
        }

        public final String getContentType() {
            return contentType;
        }

        public final HashMap<String, String> getExt() {
            return ext;
        }

        public final boolean isPartSupport() {
            return partSupport;
        }

        /**
         * Two results are equal only when all five fields match; the string and map fields are
         * compared null-safely.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof OpenResult)) return false;
            OpenResult other = (OpenResult) o;
            if (this.contentLength != other.contentLength) return false;
            if (this.partSupport != other.partSupport) return false;
            if (!Intrinsics.areEqual(this.actualUrl, other.actualUrl)) return false;
            if (!Intrinsics.areEqual(this.contentType, other.contentType)) return false;
            if (!Intrinsics.areEqual(this.ext, other.ext)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with the usual 31 multiplier, and null fields count as 0, so the
            // hash stays consistent with equals.
            int result = Long.hashCode(this.contentLength);
            result = 31 * result + (this.partSupport ? 1 : 0);
            result = 31 * result + (this.actualUrl == null ? 0 : this.actualUrl.hashCode());
            result = 31 * result + (this.contentType == null ? 0 : this.contentType.hashCode());
            result = 31 * result + (this.ext == null ? 0 : this.ext.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "OpenResult(" +
                    "contentLength=" + this.contentLength + ", " +
                    "partSupport=" + this.partSupport + ", " +
                    "actualUrl=" + this.actualUrl + ", " +
                    "contentType=" + this.contentType + ", " +
                    "ext=" + this.ext +
                    ")";
        }
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name, so log lines show which kind of source is involved.
        return getClass().getSimpleName() + "(" +
                "taskKey='" + taskKey + '\''
                + ", url='" + url + '\''
                + ", position=" + position
                + ", length=" + length
                + ')';
    }

    @Override
    public abstract void close() throws DownloadException;

    public abstract OpenResult open() throws DownloadException;

    public abstract String sourceName();

    /**
     * Returns the number of bytes copied into output starting at offset, or -1 at the end of the
     * data.
     */
    public abstract int read(byte[] output, int offset, int length) throws DownloadException;
}
