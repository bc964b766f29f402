/*
 * Holds the mutable, persisted state of one download task: where it comes from and goes to, how it
 * is fetched, how far it got, errors, timings and limits. taskKey, threadCount and createTime are
 * final; the other fields change through setters while the task runs. getSavePath works out the
 * directory to use, moving directories under the app's files dir when scoped storage is on. equals
 * and hashCode cover every field.
 */
package app.download.db;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

import app.media.type.ScopedStorageManager;
import app.common.AppContext;
import app.download.task2.DownloadUrl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Stored state of a download task.
 */
public final class DownloadInfo {

    /**
     * Never reassigned; hashCode starts from it, so it must be non-null before hashing.
     */
    public final String taskKey;

    public DownloadUrl downloadUrl;

    public String fileDir;

    public String fileName;

    /**
     * Final with no setter; the mask constructor defaults it to 1.
     */
    public final int threadCount;

    /**
     * The mask constructor defaults it to true.
     */
    public boolean partSupport;

    /**
     * Free-form state string; the shown code uses "PENDING" as the mask default and tests for
     * "SUCCESS" in getSavePath.
     */
    public String state;

    /**
     * The mask constructor defaults it to -1L.
     */
    public long contentLength;

    public String contentType;

    /**
     * Default 0 through the mask constructor; errorReason below defaults to null and is hashed as
     * 0 when null.
     */
    public int errorCode;

    public String errorReason;

    /**
     * Final; the mask constructor defaults it to 0L, and updateTime gets the same default but has
     * a setter.
     */
    public final long createTime;

    public long updateTime;

    /**
     * retryCount and downloadDuration both default to 0 through the mask constructor.
     */
    public int retryCount;

    public long downloadDuration;

    public boolean requestRangeAlign;

    /**
     * The mask constructor defaults it to -1L, like contentLength.
     */
    public long requestRangeLength;

    /**
     * extInfoData, source and referrer default to null and count as 0 in hashCode when null.
     */
    public String extInfoData;

    public String source;

    public String referrer;

    /**
     * Boxed so that it can hold null, which is also its mask default; hashCode treats null as 0.
     */
    public Long limitBytesPerSec;

    public DownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount,
            boolean partSupport, String state, long contentLength, String contentType, int errorCode,
            String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration,
            boolean requestRangeAlign, long requestRangeLength, String extInfoData, String source, String referrer,
            Long limitBytesPerSec) {
        this.taskKey = taskKey;
        this.downloadUrl = downloadUrl;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.threadCount = threadCount;
        this.partSupport = partSupport;
        this.state = state;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.retryCount = retryCount;
        this.downloadDuration = downloadDuration;
        this.requestRangeAlign = requestRangeAlign;
        this.requestRangeLength = requestRangeLength;
        this.extInfoData = extInfoData;
        this.source = source;
        this.referrer = referrer;
        this.limitBytesPerSec = limitBytesPerSec;
    }

    public final void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public final void setExtInfoData(String extInfoData) {
        this.extInfoData = extInfoData;
    }

    public final void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setPartSupport(boolean partSupport) {
        this.partSupport = partSupport;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final String getContentType() {
        return contentType;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getDownloadDuration() {
        return downloadDuration;
    }

    public final DownloadUrl getDownloadUrl() {
        return downloadUrl;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorReason() {
        return errorReason;
    }

    public final String getExtInfoData() {
        return extInfoData;
    }

    public final String getFileDir() {
        return fileDir;
    }

    /**
     * Returns the directory to save into; with scoped storage on, directories outside the app's
     * files dir are mapped into it.
     */
    public final String getSavePath() {
        // A task in state SUCCESS whose content type is not application/x-bittorrent keeps its
        // stored directory; torrent tasks and tasks in any other state go through the checks
        // below.
        if (!Objects.equals(contentType, "application/x-bittorrent") && Objects.equals(state, "SUCCESS")) {
            return fileDir;
        }

        // Without scoped storage every task uses fileDir as stored.
        if (!ScopedStorageManager.INSTANCE.isEnabled()) {
            return fileDir;
        }

        // fileDir must be non-null from here, since startsWith is called on it; the files dir is
        // read from the app context on each call, not cached.
        String currentDir = fileDir;
        String defaultFilesDir = AppContext.getContext().getFilesDir().getAbsolutePath();
        // A directory under the app's files dir is kept: with files dir /data/files, a fileDir of
        // /data/files/dl is returned unchanged.
        if (currentDir.startsWith(defaultFilesDir)) {
            return fileDir;
        }
        // A document URI is not a file path, so the fixed subfolder xdownload of the files dir is
        // returned instead of it.
        if (androidx.documentfile.provider.DocumentFile.isDocumentUri(
                AppContext.getContext(), Uri.parse(fileDir))) {
            String absolutePath = new File(AppContext.getContext().getFilesDir(), "xdownload")
                    .getAbsolutePath();
            return absolutePath;
        }

        // Any other directory is nested under the files dir: File joins the parent and the child
        // even when the child is absolute, so /storage/Download becomes
        // /data/files/storage/Download.
        return new File(AppContext.getContext().getFilesDir(), fileDir).getAbsolutePath();
    }

    public final String getFileName() {
        return fileName;
    }

    public final Long getLimitBytesPerSec() {
        return limitBytesPerSec;
    }

    public final boolean getPartSupport() {
        return partSupport;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final boolean getRequestRangeAlign() {
        return requestRangeAlign;
    }

    public final long getRequestRangeLength() {
        return requestRangeLength;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final String getSource() {
        return source;
    }

    public final String getState() {
        return state;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    public final int getThreadCount() {
        return threadCount;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public DownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount,
            boolean partSupport, String state, long contentLength, String contentType, int errorCode,
            String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration,
            boolean requestRangeAlign, long requestRangeLength, String extInfoData, String source, String referrer,
            Long limitBytesPerSec, int mask, DefaultConstructorMarker marker) {
        // Bits 1 to 8 are not tested, so taskKey, downloadUrl, fileDir and fileName are always
        // used as passed; bits 0x10 through 0x100000 replace the other 17 parameters in order,
        // with defaults 1, true, PENDING, -1, "", 0, null, 0, 0, 0, 0, false, -1 and null for the
        // last four. For example, mask 0x50 gives threadCount 1 and state PENDING and keeps the
        // rest.
        this(taskKey, downloadUrl, fileDir, fileName, (mask & 0x10) != 0 ? 1 : threadCount,
                (mask & 0x20) != 0 ? true : partSupport, (mask & 0x40) != 0 ? "PENDING" : state,
                (mask & 0x80) != 0 ? -1L : contentLength, (mask & 0x100) != 0 ? "" : contentType,
                (mask & 0x200) != 0 ? 0 : errorCode, (mask & 0x400) != 0 ? null : errorReason,
                (mask & 0x800) != 0 ? 0L : createTime, (mask & 0x1000) != 0 ? 0L : updateTime,
                (mask & 0x2000) != 0 ? 0 : retryCount, (mask & 0x4000) != 0 ? 0L : downloadDuration,
                (mask & 0x8000) != 0 ? false : requestRangeAlign, (mask & 0x10000) != 0 ? -1L : requestRangeLength,
                (mask & 0x20000) != 0 ? null : extInfoData, (mask & 0x40000) != 0 ? null : source,
                (mask & 0x80000) != 0 ? null : referrer, (mask & 0x100000) != 0 ? null : limitBytesPerSec);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadInfo)) {
            return false;
        }
        DownloadInfo other = (DownloadInfo) o;
        // Compares all 21 fields in declaration order and stops at the first difference; object
        // fields go through Objects.equals, so two nulls count as equal.
        if (!Objects.equals(taskKey, other.taskKey)) {
            return false;
        }
        if (!Objects.equals(downloadUrl, other.downloadUrl)) {
            return false;
        }
        if (!Objects.equals(fileDir, other.fileDir)) {
            return false;
        }
        if (!Objects.equals(fileName, other.fileName)) {
            return false;
        }
        if (threadCount != other.threadCount) {
            return false;
        }
        if (partSupport != other.partSupport) {
            return false;
        }
        if (!Objects.equals(state, other.state)) {
            return false;
        }
        if (contentLength != other.contentLength) {
            return false;
        }
        if (!Objects.equals(contentType, other.contentType)) {
            return false;
        }
        if (errorCode != other.errorCode) {
            return false;
        }
        if (!Objects.equals(errorReason, other.errorReason)) {
            return false;
        }
        if (createTime != other.createTime) {
            return false;
        }
        if (updateTime != other.updateTime) {
            return false;
        }
        if (retryCount != other.retryCount) {
            return false;
        }
        if (downloadDuration != other.downloadDuration) {
            return false;
        }
        if (requestRangeAlign != other.requestRangeAlign) {
            return false;
        }
        if (requestRangeLength != other.requestRangeLength) {
            return false;
        }
        if (!Objects.equals(extInfoData, other.extInfoData)) {
            return false;
        }
        if (!Objects.equals(source, other.source)) {
            return false;
        }
        if (!Objects.equals(referrer, other.referrer)) {
            return false;
        }
        if (!Objects.equals(limitBytesPerSec, other.limitBytesPerSec)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // taskKey, downloadUrl, fileDir, fileName, state and contentType are hashed without null
        // checks, so they must be non-null here; errorReason and the last four fields add 0 when
        // null.
        int result = taskKey.hashCode();
        result = 31 * result + downloadUrl.hashCode();
        result = 31 * result + fileDir.hashCode();
        result = 31 * result + fileName.hashCode();
        result = 31 * result + threadCount;
        result = 31 * result + (partSupport ? 1 : 0);
        result = 31 * result + state.hashCode();
        result = 31 * result + Long.hashCode(contentLength);
        result = 31 * result + contentType.hashCode();
        result = 31 * result + errorCode;
        result = 31 * result + (errorReason == null ? 0 : errorReason.hashCode());
        result = 31 * result + Long.hashCode(createTime);
        result = 31 * result + Long.hashCode(updateTime);
        result = 31 * result + retryCount;
        result = 31 * result + Long.hashCode(downloadDuration);
        result = 31 * result + (requestRangeAlign ? 1 : 0);
        result = 31 * result + Long.hashCode(requestRangeLength);
        result = 31 * result + (extInfoData == null ? 0 : extInfoData.hashCode());
        result = 31 * result + (source == null ? 0 : source.hashCode());
        result = 31 * result + (referrer == null ? 0 : referrer.hashCode());
        result = 31 * result + (limitBytesPerSec == null ? 0 : limitBytesPerSec.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DbDownloadInfo(taskKey=" + taskKey + ", downloadUrl=" + downloadUrl + ", fileDir=" + fileDir
                + ", fileName=" + fileName + ", threadCount=" + threadCount + ", partSupport=" + partSupport
                + ", state=" + state + ", contentLength=" + contentLength + ", contentType=" + contentType
                + ", errorCode=" + errorCode + ", errorReason=" + errorReason + ", createTime=" + createTime
                + ", updateTime=" + updateTime + ", retryCount=" + retryCount + ", downloadDuration="
                + downloadDuration + ", requestRangeAlign=" + requestRangeAlign + ", requestRangeLength="
                + requestRangeLength + ", extInfoData=" + extInfoData + ", source=" + source + ", referrer="
                + referrer + ", limitBytesPerSec=" + limitBytesPerSec + ")";
    }
}
