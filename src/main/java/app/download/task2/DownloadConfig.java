/*
 * Collects every global setting of the download module into one object with final fields. The
 * nested Builder holds public mutable defaults and a few chainable setters. Its build() resolves a
 * cache directory, wraps the cache settings into a CacheConfig, supplies an MD5-based task-key
 * factory when none is set, and passes all values to the constructor. The constructor rejects a
 * null cache config, key factory or host, and every other reference may be null. equals and
 * hashCode cover all twenty fields, so two configs match only when each setting, including
 * callbacks and factories, compares equal.
 */
package app.download.task2;

import app.common.AppContext;
import app.cache.CacheConfig;
import okhttp3.Interceptor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载模块全局配置
 */
public final class DownloadConfig {
    public final Marker encryptVideoDataSourceFactory;
    /**
     * Never null: build() substitutes an Md5TaskKeyFactory when none is given, and the constructor
     * checks it.
     */
    public final FileNameResolver taskKeyFactory;
    public final File databaseDir;
    public final File downloadDir;
    public final boolean debugMode;
    public final boolean enableWaitNetwork;
    public final boolean wifiOnly;
    public final boolean supportHls;
    public final boolean useScopeStorageFileProcessor;
    public final int maxDownloadTask;
    public final int maxBtDownloadSpeed;
    public final int maxBtUploadSpeed;
    public final int maxRetryCount;
    /**
     * Built inside build() from the resolved cache directory, the cache size, the chunk size and
     * databaseDir. The constructor requires it to be non-null.
     */
    public final CacheConfig cacheConfig;
    public final DownloadProvider customDataSourceProvider;
    /**
     * The caller's list object is stored as is, not copied, so entries added later through the
     * builder's list also show up here and in equals and hashCode.
     */
    public final List<Interceptor> interceptors;
    public final List<FilePostProcessor> downloadFilePostProcessors;
    public final MergeListener hlsFileMergeAction;
    /**
     * Holds the value of the builder's apiBaseUrl under a different name. It must not be null.
     */
    public final String btInfoHost;
    public final Function1<Map<String, String>, Map<String, String>> generateStatisticsExtParamsCallback;

    public final String getBtInfoHost() { return btInfoHost; }

    public final CacheConfig getCacheConfig() { return cacheConfig; }

    public final DownloadProvider getCustomDataSourceProvider() { return customDataSourceProvider; }

    public final File getDatabaseDir() { return databaseDir; }

    public final boolean isDebugMode() { return debugMode; }

    public final File getDownloadDir() { return downloadDir; }

    public final List<FilePostProcessor> getDownloadFilePostProcessors() { return downloadFilePostProcessors; }

    public final boolean isEnableWaitNetwork() { return enableWaitNetwork; }

    public final Marker getEncryptVideoDataSourceFactory() { return encryptVideoDataSourceFactory; }

    public final Function1<Map<String, String>, Map<String, String>> getGenerateStatisticsExtParamsCallback() { return generateStatisticsExtParamsCallback; }

    public final MergeListener getHlsFileMergeAction() { return hlsFileMergeAction; }

    public final List<Interceptor> getInterceptors() { return interceptors; }

    public final int getMaxBtDownloadSpeed() { return maxBtDownloadSpeed; }

    public final int getMaxBtUploadSpeed() { return maxBtUploadSpeed; }

    public final int getMaxDownloadTask() { return maxDownloadTask; }

    public final int getMaxRetryCount() { return maxRetryCount; }

    public final boolean isSupportHls() { return supportHls; }

    public final FileNameResolver getTaskKeyFactory() { return taskKeyFactory; }

    public final boolean isUseScopeStorageFileProcessor() {return useScopeStorageFileProcessor;}

    public final boolean isWifiOnly() { return wifiOnly; }

    /**
     * Mutable holder of defaults. Its fields are public and most have no setter, so callers assign
     * them directly before calling build().
     */
    public static final class Builder {
        public int maxDownloadTask = 2;
        /**
         * The default is 2^30 (1 GiB when read as bytes). It is used only to build the
         * CacheConfig.
         */
        public long maxCacheSize = 1073741824;
        /**
         * The default is 2^27 (128 MiB when read as bytes). Like the cache size, it goes only into
         * the CacheConfig.
         */
        public long cacheChunkSize = 134217728;
        public boolean wifiOnly;
        public boolean debugMode;
        public DownloadProvider customDataSourceProvider;
        public int maxBtDownloadSpeed;
        public int maxBtUploadSpeed;
        /**
         * The value -1 is passed through to the config unchanged; build() gives it no special
         * handling.
         */
        public int maxRetryCount = -1;
        public boolean enableWaitNetwork = true;
        public Function1<? super Map<String, String>, ? extends Map<String, String>> generateStatisticsExtParamsCallback;
        public File downloadDir;
        /**
         * When this is left null, build() picks a directory and writes it back here, so later
         * build() calls on the same builder reuse it.
         */
        public File cacheDir;
        /**
         * Used twice: stored on the config and also passed into the CacheConfig.
         */
        public File databaseDir;
        public Marker encryptVideoDataSourceFactory;
        /**
         * When this is left null, each build() creates a new Md5TaskKeyFactory. That class does
         * not override equals, so two configs built this way never compare equal.
         */
        public FileNameResolver taskKeyFactory;
        public MergeListener hlsFileMergeAction;
        public List<FilePostProcessor> downloadFilePostProcessors = new ArrayList<>();
        public List<Interceptor> interceptors;
        /**
         * Becomes btInfoHost in the built config, where null is rejected.
         */
        public String apiBaseUrl = "https://api.bt-info.example/";
        public boolean useScopeStorageFileProcessor = true;
        public boolean supportHls = true;

        public final DownloadConfig build() {
            File file = null;
            // Lookup order: external cache dir, then internal cache dir, then a path under
            // /data/data named after the package. An exception from the external lookup is
            // swallowed and leaves file null, which moves on to the next step.
            if (this.cacheDir == null) {
                try {
                    file = AppContext.getContext().getExternalCacheDir();
                } catch (Exception ignored) {}
                if (file == null) {
                    try {
                        file = AppContext.getContext().getCacheDir();
                    } catch (Exception ignored) {
                        // Reached only when getCacheDir() throws. If it returns null without
                        // throwing, cacheDir stays null and the check below fails.
                        file = new File("/data/data/" + AppContext.getContext().getPackageName() + "/cache");
                    }
                }
                this.cacheDir = file;
            }
            // Makes build() fail when every lookup produced null.
            Intrinsics.checkNotNull(this.cacheDir);
            CacheConfig cacheConfig = new CacheConfig(this.cacheDir, this.maxCacheSize, this.cacheChunkSize, this.databaseDir);
            File downloadDir = this.downloadDir;
            int maxDownloadTask = this.maxDownloadTask;
            List<FilePostProcessor> postProcessors = this.downloadFilePostProcessors;
            Marker encryptSource = this.encryptVideoDataSourceFactory;
            File databaseDir = this.databaseDir;
            List<Interceptor> interceptors = this.interceptors;
            FileNameResolver resolver = this.taskKeyFactory;
            // The factory is chosen fresh on each build(), so configs built from one builder
            // without a resolver get distinct factory instances.
            if (resolver == null) {
                resolver = new Md5TaskKeyFactory();
            }
            FileNameResolver taskKeyFactory = resolver;
            boolean wifiOnly = this.wifiOnly;
            boolean debugMode = this.debugMode;
            String btInfoHost = this.apiBaseUrl;
            DownloadProvider downloadProvider = this.customDataSourceProvider;
            int maxBtDownloadSpeed = this.maxBtDownloadSpeed;
            int maxBtUploadSpeed = this.maxBtUploadSpeed;
            int maxRetryCount = this.maxRetryCount;
            boolean enableWaitNetwork = this.enableWaitNetwork;
            boolean useScopeStorage = this.useScopeStorageFileProcessor;
            boolean supportHls = this.supportHls;
            // Arguments follow the constructor's parameter order, not the builder's field order.
            // The merge action and the statistics callback are read straight from the fields.
            return new DownloadConfig(downloadDir, maxDownloadTask, cacheConfig, postProcessors, encryptSource, databaseDir, interceptors, taskKeyFactory, wifiOnly, debugMode, btInfoHost, downloadProvider, maxBtDownloadSpeed, maxBtUploadSpeed, maxRetryCount, enableWaitNetwork, useScopeStorage, supportHls, this.hlsFileMergeAction, this.generateStatisticsExtParamsCallback);
        }

        /**
         * Only this setter checks for null; assigning the public downloadDir field directly skips
         * the check.
         */
        public final Builder setDownloadDir(File downloadDir) {
            Intrinsics.checkNotNullParameter(downloadDir, "downloadDir");
            this.downloadDir = downloadDir;
            return this;
        }

        /**
         * There is no range check, so zero or negative counts are stored as given.
         */
        public final Builder setMaxDownloadTask(int maxDownloadTask) {
            this.maxDownloadTask = maxDownloadTask;
            return this;
        }

        public final Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public final Builder setEnableWaitNetwork(boolean enableWaitNetwork) {
            this.enableWaitNetwork = enableWaitNetwork;
            return this;
        }

        public final Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public final Builder setUseScopeStorageFileProcessor(boolean useScopeStorageFileProcessor) {
            this.useScopeStorageFileProcessor = useScopeStorageFileProcessor;
            return this;
        }
    }

    /**
     * Only cacheConfig, taskKeyFactory and btInfoHost are checked for null. All other references
     * are stored as given and may be null.
     */
    public DownloadConfig(File downloadDir, int maxDownloadTask, CacheConfig cacheConfig,
                          List<FilePostProcessor> downloadFilePostProcessors,
                          Marker encryptVideoDataSourceFactory, File databaseDir,
                          List<Interceptor> interceptors, FileNameResolver taskKeyFactory, boolean wifiOnly, boolean debugMode, String btInfoHost, DownloadProvider customDataSourceProvider, int maxBtDownloadSpeed, int maxBtUploadSpeed, int maxRetryCount, boolean enableWaitNetwork, boolean useScopeStorageFileProcessor, boolean supportHls, MergeListener hlsFileMergeAction,
                          Function1<? super Map<String, String>, ? extends Map<String, String>> generateStatisticsExtParamsCallback) {
        Intrinsics.checkNotNullParameter(cacheConfig, "cacheConfig");
        Intrinsics.checkNotNullParameter(taskKeyFactory, "taskKeyFactory");
        Intrinsics.checkNotNullParameter(btInfoHost, "btInfoHost");
        this.downloadDir = downloadDir;
        this.maxDownloadTask = maxDownloadTask;
        this.cacheConfig = cacheConfig;
        this.downloadFilePostProcessors = downloadFilePostProcessors;
        this.encryptVideoDataSourceFactory = encryptVideoDataSourceFactory;
        this.databaseDir = databaseDir;
        this.interceptors = interceptors;
        this.taskKeyFactory = taskKeyFactory;
        this.wifiOnly = wifiOnly;
        this.debugMode = debugMode;
        this.btInfoHost = btInfoHost;
        this.customDataSourceProvider = customDataSourceProvider;
        this.maxBtDownloadSpeed = maxBtDownloadSpeed;
        this.maxBtUploadSpeed = maxBtUploadSpeed;
        this.maxRetryCount = maxRetryCount;
        this.enableWaitNetwork = enableWaitNetwork;
        this.useScopeStorageFileProcessor = useScopeStorageFileProcessor;
        this.supportHls = supportHls;
        this.hlsFileMergeAction = hlsFileMergeAction;
        // The raw cast lets the wildcard-typed parameter fit the field's exact Function1 type.
        this.generateStatisticsExtParamsCallback = (Function1) generateStatisticsExtParamsCallback;
    }

    /**
     * Lists are compared element by element in order. Other objects use their own equals, which
     * means same-instance identity for types that do not override it.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DownloadConfig)) return false;
        DownloadConfig that = (DownloadConfig) other;
        if (!Intrinsics.areEqual(this.downloadDir, that.downloadDir)) return false;
        if (this.maxDownloadTask != that.maxDownloadTask) return false;
        if (!Intrinsics.areEqual(this.cacheConfig, that.cacheConfig)) return false;
        if (!Intrinsics.areEqual(this.downloadFilePostProcessors, that.downloadFilePostProcessors))
            return false;
        if (!Intrinsics.areEqual(this.encryptVideoDataSourceFactory, that.encryptVideoDataSourceFactory))
            return false;
        if (!Intrinsics.areEqual(this.databaseDir, that.databaseDir)) return false;
        if (!Intrinsics.areEqual(this.interceptors, that.interceptors)) return false;
        if (!Intrinsics.areEqual(this.taskKeyFactory, that.taskKeyFactory)) return false;
        if (this.wifiOnly != that.wifiOnly) return false;
        if (this.debugMode != that.debugMode) return false;
        if (!Intrinsics.areEqual(this.btInfoHost, that.btInfoHost)) return false;
        if (!Intrinsics.areEqual(this.customDataSourceProvider, that.customDataSourceProvider))
            return false;
        if (this.maxBtDownloadSpeed != that.maxBtDownloadSpeed) return false;
        if (this.maxBtUploadSpeed != that.maxBtUploadSpeed) return false;
        if (this.maxRetryCount != that.maxRetryCount) return false;
        if (this.enableWaitNetwork != that.enableWaitNetwork) return false;
        if (this.useScopeStorageFileProcessor != that.useScopeStorageFileProcessor) return false;
        if (this.supportHls != that.supportHls) return false;
        if (!Intrinsics.areEqual(this.hlsFileMergeAction, that.hlsFileMergeAction)) return false;
        if (!Intrinsics.areEqual(this.generateStatisticsExtParamsCallback, that.generateStatisticsExtParamsCallback))
            return false;
        return true;
    }

    /**
     * Folds the fields in the same order as equals using multiplier 31, with 0 for null references
     * and 1 or 0 for booleans. cacheConfig, taskKeyFactory and btInfoHost are hashed without a
     * null check because the constructor rejects null for them. Example: with downloadDir null and
     * maxDownloadTask 2, the value is 0*31+2 = 2 before it is multiplied by 31 again.
     */
    public int hashCode() {
        int result = this.downloadDir == null ? 0 : this.downloadDir.hashCode();
        result = (result * 31 + this.maxDownloadTask) * 31 + this.cacheConfig.hashCode();
        result = result * 31 + (this.downloadFilePostProcessors == null ? 0 : this.downloadFilePostProcessors.hashCode());
        result = result * 31 + (this.encryptVideoDataSourceFactory == null ? 0 : this.encryptVideoDataSourceFactory.hashCode());
        result = result * 31 + (this.databaseDir == null ? 0 : this.databaseDir.hashCode());
        result = result * 31 + (this.interceptors == null ? 0 : this.interceptors.hashCode());
        result = result * 31 + this.taskKeyFactory.hashCode();
        result = result * 31 + (this.wifiOnly ? 1 : 0);
        result = result * 31 + (this.debugMode ? 1 : 0);
        result = result * 31 + this.btInfoHost.hashCode();
        result = result * 31 + (this.customDataSourceProvider == null ? 0 : this.customDataSourceProvider.hashCode());
        result = result * 31 + this.maxBtDownloadSpeed;
        result = result * 31 + this.maxBtUploadSpeed;
        result = result * 31 + this.maxRetryCount;
        result = result * 31 + (this.enableWaitNetwork ? 1 : 0);
        result = result * 31 + (this.useScopeStorageFileProcessor ? 1 : 0);
        result = result * 31 + (this.supportHls ? 1 : 0);
        result = result * 31 + (this.hlsFileMergeAction == null ? 0 : this.hlsFileMergeAction.hashCode());
        result = result * 31 + (this.generateStatisticsExtParamsCallback == null ? 0 : this.generateStatisticsExtParamsCallback.hashCode());
        return result;
    }

    public String toString() {
        return "DownloadConfig(downloadDir=" + this.downloadDir + ", maxDownloadTask=" + this.maxDownloadTask + ", cacheConfig=" + this.cacheConfig + ", downloadFilePostProcessors=" + this.downloadFilePostProcessors + ", encryptVideoDataSourceFactory=" + this.encryptVideoDataSourceFactory + ", databaseDir=" + this.databaseDir + ", interceptors=" + this.interceptors + ", taskKeyFactory=" + this.taskKeyFactory + ", wifiOnly=" + this.wifiOnly + ", debugMode=" + this.debugMode + ", btInfoHost=" + this.btInfoHost + ", customDataSourceProvider=" + this.customDataSourceProvider + ", maxBtDownloadSpeed=" + this.maxBtDownloadSpeed + ", maxBtUploadSpeed=" + this.maxBtUploadSpeed + ", maxRetryCount=" + this.maxRetryCount + ", enableWaitNetwork=" + this.enableWaitNetwork + ", useScopeStorageFileProcessor=" + this.useScopeStorageFileProcessor + ", supportHls=" + this.supportHls + ", hlsFileMergeAction=" + this.hlsFileMergeAction + ", generateStatisticsExtParamsCallback=" + this.generateStatisticsExtParamsCallback + ')';
    }
}
