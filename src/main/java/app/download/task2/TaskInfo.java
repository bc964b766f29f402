/*
 * Holds the mutable record of one download task: its key, URL and creation time, plus file
 * location, size, type, state, progress, speed, error and extra info. Identity rests on taskKey
 * and downloadUrl, which both equals and hashCode use. Extra info arrives as JSON text, and
 * getExtInfo parses it with Gson on demand, caching the object together with the Type it was
 * parsed as, so setExtInfoJson must clear that cache. The companion's fromDbInfo builds an
 * instance from a stored DownloadInfo row.
 */
package app.download.task2;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import app.common.log.Logger;
import app.download.db.DownloadInfo;
import app.media.type.ScopedStorageManager;
import app.common.AppContext;
import app.offline.zip.JsonUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TaskInfo {

    @NonNull
    public final String taskKey;

    @NonNull
    public DownloadUrl downloadUrl;

    @Nullable
    public String fileDir;

    @Nullable
    public String fileName;

    /**
     * 创建任务的时间
     */
    public final long createTime;

    /**
     * 分块下载为总大小
     */
    public long contentLength;

    @Nullable
    public String mimeType;

    /**
     * 任务的状态
     */
    @NonNull
    public String state;

    /**
     * 当前进度
     */
    public long progress;

    /**
     * 下载速度
     */
    @NonNull
    public String speed;

    /**
     * Starts true and is overwritten from the row's part support in fromDbInfo.
     */
    public boolean resumable;

    /**
     * Null until set; fromDbInfo sets it only for rows with a non-zero error code.
     */
    public ErrorInfo errorInfo;

    public String extInfoJson;

    /**
     * Parsed form of extInfoJson, null until getExtInfo succeeds; paired with extInfoType to
     * record which type it holds.
     */
    public Object extInfoObj;

    private Type extInfoType;

    public final String getTaskKey() {
        return taskKey;
    }

    @NonNull
    public final DownloadUrl getDownloadUrl() {
        return downloadUrl;
    }

    @Nullable
    public final ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public final void setProgress(long progress) {
        this.progress = progress;
    }

    public final long getContentLength() {
        return contentLength;
    }

    @Nullable
    public final String getMimeType() {
        return mimeType;
    }

    public final long getCreateTime() {
        return createTime;
    }

    @Nullable
    public final String getFileDir() {
        return fileDir;
    }

    /**
     * Returns a directory and never joins fileName onto it: for a finished non-torrent task it
     * returns fileDir as stored, and otherwise the path depends on scoped storage.
     */
    @Nullable
    public final String getFilePath() {
        if (!Intrinsics.areEqual(this.mimeType, "application/x-bittorrent") && Intrinsics.areEqual(this.state, "SUCCESS")) {
            return this.fileDir;
        }
        String path;
        // Under scoped storage, a fileDir under the app files dir is kept, so filesDir plus "/dl"
        // stays as is. A document Uri maps to filesDir/xdownload. Anything else, such as "movies",
        // becomes filesDir/movies.
        if (ScopedStorageManager.INSTANCE.isEnabled()) {
            String dir = this.fileDir;
            String filesDirPath = AppContext.getContext().getFilesDir().getAbsolutePath();
            // The false argument makes the prefix test case-sensitive.
            if (kotlin.text.StringsKt.startsWith(dir, filesDirPath, false)) {
                path = this.fileDir;
            } else if (androidx.documentfile.provider.DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(this.fileDir))) {
                path = new File(AppContext.getContext().getFilesDir(), "xdownload").getAbsolutePath();
            } else {
                path = new File(AppContext.getContext().getFilesDir(), this.fileDir).getAbsolutePath();
            }
        } else {
            // Without scoped storage, the stored fileDir is returned unchanged.
            path = this.fileDir;
        }
        return path;
    }

    @Nullable
    public final String getFileName() {
        return fileName;
    }

    public final boolean isResumable() {
        return resumable;
    }

    @NonNull
    public final String getSpeed() {
        return speed;
    }

    @NonNull
    public final String getState() {
        return state;
    }

    public void setSpeed(@NonNull String value) {
        this.speed = value;
    }

    public void setRetryTime(long value) {
        // not stored
    }

    public void setAppName(@NonNull String value) {
        // not stored
    }

    public void setContentLength(long value) {
        contentLength = value;
    }

    public void setFileDir(@NonNull String value) {
        this.fileDir = value;
    }

    public void setFileName(@NonNull String value) {
        this.fileName = value;
    }

    public void setTitle(@NonNull String value) {
        // not stored
    }

    public void setReferer(@NonNull String value) {
        // not stored
    }

    public void setMimeType(@NonNull String value) {
        this.mimeType = value;
    }

    public void setState(@NonNull String value) {
        this.state = value;
    }

    public void setStartTime(long value) {
        // not stored
    }

    public void setFinishTime(long value) {
        // not stored
    }

    public void setDownloadedBytes(long value) {
        // not stored
    }

    public void setTotalBytes(long value) {
        // not stored
    }

    public void setSaveName(@NonNull String value) {
        // not stored
    }

    public void setRetryCount(int value) {
        // not stored
    }

    public void setLastModified(long value) {
        // not stored
    }

    public void setResumable(boolean value) {
        resumable = value;
    }

    public void setErrorInfo(@Nullable ErrorInfo value) {
        errorInfo = value;
    }

    public final String getExtInfoJson() {
        return this.extInfoJson;
    }

    public final void setExtInfoJson(String value) {
        this.extInfoJson = value;
        // Clears the parsed object so the next getExtInfo parses the new text instead of returning
        // stale data.
        this.extInfoObj = null;
    }

    // Parses extInfoJson once and caches the result.
    public final <T> T getExtInfo(@NonNull Type typeOfT) {
        // The cache is kept per typeOfT. A call with another type parses the JSON again.
        if (this.extInfoObj == null || !typeOfT.equals(this.extInfoType)) {
            // Cleared and retyped before parsing, so empty text or a failed parse leaves null
            // under the new type; because null misses the cache, each later call tries again.
            this.extInfoObj = null;
            this.extInfoType = typeOfT;
            boolean isEmpty = true;
            CharSequence json = (CharSequence) this.extInfoJson;
            // Null or "" text skips Gson, and the call returns null.
            if (json != null && json.length() != 0) {
                isEmpty = false;
            }

            if (!isEmpty) {
                try {
                    Gson gson = JsonUtils.gson;
                    String jsonText = this.extInfoJson;
                    this.extInfoObj = gson.fromJson(jsonText, typeOfT);
                } catch (Throwable e) {
                    Logger.error("TaskInfo", "TaskInfo getExtInfoObj(type) error, " + e);
                }
            }
        }

        Object obj = this.extInfoObj;
        // Unchecked cast. The cached object was parsed with typeOfT.
        return (T) (obj == null ? null : obj);
    }

    @Nullable
    public final Map<String, String> getExtInfoMap() {
        // Shares the cache with getExtInfo, which parses again when an earlier call used another
        // type.
        Type type = mapType;
        // Always passes the shared mapType instance, so repeated map calls match on equals and
        // reuse one parsed Map.
        return (Map) getExtInfo(type);
    }

    /**
     * New tasks start PENDING, with empty strings for directory, name, MIME type and speed,
     * contentLength -1, progress 0 and resumable true.
     */
    public TaskInfo(@NonNull String taskKey, @NonNull DownloadUrl downloadUrl, long createTime) {
        this.taskKey = taskKey;
        this.downloadUrl = downloadUrl;
        this.createTime = createTime;
        this.fileDir = "";
        this.fileName = "";
        this.contentLength = -1L;
        this.mimeType = "";
        this.state = "PENDING";
        this.speed = "";
        this.resumable = true;
    }

    public int hashCode() {
        int keyHash = this.taskKey.hashCode();
        // Sums the two hashes that equals compares, so equal tasks hash alike whatever their state
        // or progress.
        return keyHash + this.downloadUrl.hashCode();
    }

    @NonNull
    public String toString() {
        return "TaskInfo(taskKey='" + this.taskKey + "', url='" + this.downloadUrl + "', fileDir='" + this.fileDir + "', fileName='" + this.fileName + "', createTime=" + this.createTime + ", contentLength=" + this.contentLength + ", state='" + this.state + "', progress=" + this.progress + ", speed=" + this.speed + ", errorInfo=" + this.errorInfo + ')';
    }

    public boolean equals(@Nullable Object other) {
        if (other instanceof TaskInfo) {
            TaskInfo that = (TaskInfo) other;
            return Intrinsics.areEqual(this.taskKey, that.taskKey)
                    && Intrinsics.areEqual(this.downloadUrl, that.downloadUrl);
        }

        // For any non-TaskInfo, including null, this falls back to Object identity and so returns
        // false.
        return super.equals(other);
    }

    /**
     * An anonymous TypeToken subclass captures the generic Map type, which a plain Map.class would
     * lose, so Gson can build the map.
     */
    public static final Type mapType = new TypeToken<Map<String, ? extends String>>() {
    }.getType();

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        @NonNull
        public final TaskInfo fromDbInfo(@NonNull DownloadInfo dbDownloadInfo) {
            TaskInfo taskInfo = new TaskInfo(dbDownloadInfo.getTaskKey(), dbDownloadInfo.getDownloadUrl(), dbDownloadInfo.getCreateTime());
            taskInfo.setFileDir(dbDownloadInfo.getFileDir());
            taskInfo.setFileName(dbDownloadInfo.getFileName());
            taskInfo.setFinishTime(dbDownloadInfo.getUpdateTime());
            taskInfo.setContentLength(dbDownloadInfo.getContentLength());
            taskInfo.setMimeType(dbDownloadInfo.getContentType());
            taskInfo.setState(dbDownloadInfo.getState());
            taskInfo.setExtInfoJson(dbDownloadInfo.getExtInfoData());
            String value = dbDownloadInfo.getSource();
            if (value == null) {
                value = "";
            }

            taskInfo.setTitle(value);
            value = dbDownloadInfo.getReferrer();
            if (value == null) {
                value = "";
            }

            taskInfo.setReferer(value);
            taskInfo.setRetryTime(dbDownloadInfo.getDownloadDuration());
            taskInfo.setRetryCount(dbDownloadInfo.getLimitBytesPerSec() != null && dbDownloadInfo.getLimitBytesPerSec() > 0L ? 1 : 0);
            // Only finished rows get progress, set to the full content length, so a SUCCESS row of
            // 5000 bytes shows progress 5000; other states keep progress 0.
            if (Intrinsics.areEqual(dbDownloadInfo.getState(), "SUCCESS")) {
                taskInfo.setProgress(dbDownloadInfo.getContentLength());
            }

            if (dbDownloadInfo.getErrorCode() != 0) {
                // Mask 4 forces the cause to null, and the error reason is kept as the message.
                ErrorInfo errorInfo = new ErrorInfo(dbDownloadInfo.getErrorCode(), dbDownloadInfo.getErrorReason(), null, 4, null);
                taskInfo.setErrorInfo(errorInfo);
            }

            taskInfo.setResumable(dbDownloadInfo.getPartSupport());
            return taskInfo;
        }

        public Companion() {
        }

        /**
         * Used by the companion field with null; the marker is ignored.
         */
        public Companion(@Nullable DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
