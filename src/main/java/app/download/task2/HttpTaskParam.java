/*
 * Adds a thread count and block size to the base task parameters for HTTP downloads. Instances
 * come from HttpTaskParamBuilder. Its build first runs the base checkAndPrepare, which validates
 * the URL and settles parentDir. It then checks threadCount, swaps null filename, source and
 * referrer for empty strings, and passes the finished values to the constructor.
 */
package app.download.task2;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpTaskParam extends TaskParam {

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final long getBlockSize() {
        return this.blockSize;
    }

    /**
     * The 1 to 6 range is checked only in build; the constructors take any value.
     */
    public final int threadCount;

    public final long blockSize;

    @NonNull
    public String toString() {
        return "HttpTaskParam(threadCount=" + this.threadCount + ", baseTaskParam=" + super.toString() + ')';
    }


    public HttpTaskParam(DownloadUrl downloadUrl,
                         String parentDir,
                         String filename,
                         int threadCount,
                         long blockSize,
                         Object extInfo,
                         String source,
                         String referrer
    ) {
        super(downloadUrl,
                parentDir,
                filename,
                extInfo,
                source,
                referrer);
        this.threadCount = threadCount;
        this.blockSize = blockSize;
    }

    /**
     * The marker argument is ignored; build passes null, and every value goes straight to the main
     * constructor.
     */
    public HttpTaskParam(
            DownloadUrl downloadUrl,
            String parentDir,
            String filename,
            int threadCount,
            long blockSize,
            Object extInfo,
            String source,
            String referrer,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                downloadUrl,
                parentDir,
                filename,
                threadCount,
                blockSize,
                extInfo,
                source,
                referrer
        );
    }


    public static final class HttpTaskParamBuilder extends TaskParamBuilder {

        /**
         * Defaults to 2 when unset; callers assign it directly, since the builder has no
         * with-method for it.
         */
        public int threadCount = 2;

        /**
         * Starts at 0, the long default, and is assigned directly like threadCount.
         */
        public long blockSize;

        public HttpTaskParamBuilder(@NonNull DownloadUrl downloadUrl) {
            super(downloadUrl);
        }

        /**
         * Returns this so calls can chain; a path set here makes checkAndPrepare use it instead of
         * the default download directory.
         */
        public final HttpTaskParamBuilder withParentDir(@NonNull String parentDir) {
            this.setParentDir(parentDir);
            return this;
        }

        public final HttpTaskParamBuilder withFilename(@NonNull String filename) {
            this.setFilename(filename);
            return this;
        }

        @NonNull
        public final HttpTaskParam build() {
            this.checkAndPrepare();
            // Allowed values are 1 through 6: both 0 and 7 throw IllegalStateException, after
            // checkAndPrepare has already run.
            if (!(1 <= this.threadCount && this.threadCount < 7)) {
                throw new IllegalStateException("threadCount error!");
            } else {
                DownloadUrl downloadUrl = this.getDownloadUrl();
                // Non-null here because checkAndPrepare fills parentDir on every path that
                // returns.
                String parentDir = this.getParentDir();
                String filename = this.getFilename();
                if (filename == null) {
                    filename = "";
                }

                int threadCount = this.threadCount;
                long blockSize = this.blockSize;
                // Headers take the place of extInfo when present.
                Object extInfo = this.getHeaders();
                if (extInfo == null) {
                    // When headers are set, the HashMap itself becomes the task's extInfo object.
                    extInfo = this.getExtInfo();
                }

                String source;
                if ((source = this.getSource()) == null) {
                    source = "";
                }

                String referrer;
                if ((referrer = this.getReferrer()) == null) {
                    referrer = "";
                }

                return new HttpTaskParam(
                        downloadUrl,
                        parentDir,
                        filename,
                        threadCount,
                        blockSize,
                        extInfo,
                        source,
                        referrer,
                        null
                );
            }
        }
    }
}
