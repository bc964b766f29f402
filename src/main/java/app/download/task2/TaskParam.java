/*
 * Carries the settled, read-only parameters for creating a download task, and offers
 * TaskParamBuilder for first collecting them as nullable drafts. Builder subclasses call
 * checkAndPrepare before building. It rejects an empty URL, turns a missing parentDir into the
 * default download directory from DownloadSettings, and hands any directory that doesn't exist yet
 * to ensureDir. Once it returns without error, parentDir is non-null.
 */
package app.download.task2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;

import app.download.core.DownloadSettings;
import app.media.MediaLog;
import app.media.type.ScopedStorageManager;
import app.storage.external.DocumentFileUtilsKt;
import app.common.AppContext;

public class TaskParam {

    @NonNull
    public final DownloadUrl downloadUrl;

    @NonNull
    public final String parentDir;

    @NonNull
    public final String filename;

    /**
     * May hold the builder's header HashMap instead of caller data when built by
     * HttpTaskParamBuilder.
     */
    @Nullable
    public final Object extInfo;

    @NonNull
    public final String source;

    @NonNull
    public final String referrer;

    /**
     * Stores the values as given; URL and directory checks happen in the builder's
     * checkAndPrepare.
     */
    public TaskParam(@NonNull DownloadUrl downloadUrl,
                     @NonNull String parentDir,
                     @NonNull String filename,
                     @Nullable Object extInfo,
                     @NonNull String source,
                     @NonNull String referrer) {
        this.downloadUrl = downloadUrl;
        this.parentDir = parentDir;
        this.filename = filename;
        this.extInfo = extInfo;
        this.source = source;
        this.referrer = referrer;
    }

    @NonNull
    public final DownloadUrl getDownloadUrl() {
        return this.downloadUrl;
    }

    @NonNull
    public final String getParentDir() {
        return this.parentDir;
    }

    @NonNull
    public final String getFilename() {
        return this.filename;
    }

    @Nullable
    public final Object getExtInfo() {
        return this.extInfo;
    }

    @NonNull
    public final String getSource() {
        return this.source;
    }

    @NonNull
    public final String getReferrer() {
        return this.referrer;
    }
    @NonNull
    public String toString() {
        return "TaskParam(downloadUrl=" + this.downloadUrl + ", parentDir=" + this.parentDir + ", filename='" + this.filename + "', extInfo=" + this.extInfo + ", source='" + this.source + "', referrer='" + this.referrer + "')";
    }

    /**
     * Fields are public and mutable, and this class has no build method, so subclasses such as
     * HttpTaskParamBuilder produce the TaskParam.
     */
    public static class TaskParamBuilder {

        @NonNull
        public final DownloadUrl downloadUrl;

        @Nullable
        public String parentDir;

        /**
         * No setter here; callers fill the public field, and when it is set,
         * HttpTaskParamBuilder.build uses it in place of extInfo.
         */
        @Nullable
        public HashMap<String, String> headers;

        @Nullable
        public Object extInfo;

        @Nullable
        public String filename;

        @Nullable
        public String source;

        @Nullable
        public String referrer;

        public final DownloadUrl getDownloadUrl() {
            return this.downloadUrl;
        }

        @Nullable
        public final HashMap<String, String> getHeaders() {
            return this.headers;
        }

        @Nullable
        public final Object getExtInfo() {
            return this.extInfo;
        }

        @Nullable
        public final String getFilename() {
            return this.filename;
        }

        @Nullable
        public final String getParentDir() {
            return this.parentDir;
        }

        @Nullable
        public final String getSource() {
            return this.source;
        }

        @Nullable
        public final String getReferrer() {
            return this.referrer;
        }

        public TaskParamBuilder(@NonNull DownloadUrl downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public final void setFilename(@Nullable String v) {
            this.filename = v;
        }

        public final void setParentDir(@Nullable String v) {
            this.parentDir = v;
        }

        // Validates the url and resolves parentDir, preparing the directory when it does not exist.
        public final void checkAndPrepare() {
            // An empty url throws IllegalStateException before any directory work is done.
            if (!(this.downloadUrl.getUrl().length() > 0)) {
                throw new IllegalStateException("downloadUrl.url can't be empty!");
            } else {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                File downloadDir = null;
                // Under scoped storage, a null parentDir becomes the default directory as an
                // absolute path. A media path is left alone with no existence check. Any other
                // path is checked and prepared but kept as the caller wrote it.
                if (ScopedStorageManager.INSTANCE.isEnabled()) {
                    if (this.parentDir == null) {
                        downloadDir = settings.getDownloadDir();
                        if (!downloadDir.exists()) {
                            Context context = AppContext.getContext();
                            DocumentFileUtilsKt.ensureDir(downloadDir, context);
                        }
                        this.parentDir = downloadDir.getAbsolutePath();
                    } else {
                        String parentPath = this.parentDir;
                        // For a relative value such as "dl", the File checked resolves against the
                        // process working directory, while parentDir keeps "dl".
                        if (!MediaLog.isMediaPath(parentPath)) {
                            parentPath = this.parentDir;
                            downloadDir = new File(parentPath);
                            if (!downloadDir.exists()) {
                                Context context = AppContext.getContext();
                                DocumentFileUtilsKt.ensureDir(downloadDir, context);
                            }

                        }
                    }

                } else {
                    // Without scoped storage, both cases go through one File, and parentDir is
                    // rewritten as its absolute path, so "dl" becomes the working directory plus
                    // /dl.
                    if (this.parentDir == null) {
                        downloadDir = settings.getDownloadDir();
                    } else {
                        String parentPath = this.parentDir;
                        downloadDir = new File(parentPath);
                    }

                    // ensureDir is called only for a missing directory, so an existing one is not
                    // touched.
                    if (!downloadDir.exists()) {
                        Context context = AppContext.getContext();
                        DocumentFileUtilsKt.ensureDir(downloadDir, context);
                    }
                    this.parentDir = downloadDir.getAbsolutePath();
                }
            }
        }
    }
}
