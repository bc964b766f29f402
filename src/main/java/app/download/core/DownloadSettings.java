/*
 * Holds process-wide settings for the download module in static fields behind one INSTANCE. Host
 * values such as the directory, task limit, interceptor chains, providers and flags arrive through
 * applyConfig. Tuning values load lazily from the "base"/"download_sdk" remote config section: -1
 * (null for the host list) marks a value as not loaded, its getter fills it on first use, and the
 * update listener puts the sentinel back so the next read picks up new values. When testMode is
 * true those getters return fixed defaults without touching config.
 */
package app.download.core;

import android.content.Context;

import app.common.AppContext;
import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.config.api.ConfigUpdateListener;
import app.download.DownloadLog;
import app.download.task2.DownloadConfig;
import app.download.task2.DownloadProvider;
import app.download.task2.FilePostProcessor;
import app.download.task2.MergeListener;
import app.download.task2.TaskCreator;
import app.download.interceptor.FileFinalizeInterceptor;
import app.download.interceptor.MergeInterceptor;
import app.download.interceptor.ScopeStorageFileProcessor;
import download.interceptor.FileNameInterceptor;
import download.interceptor.M3u8Interceptor;
import app.media.type.ScopedStorageManager;
import app.storage.external.DocumentFileUtilsKt;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载模块配置
 */
public final class DownloadSettings {
    public static final DownloadSettings INSTANCE = new DownloadSettings();
    /**
     * -1 until first read by getCacheSpanMaxSize; the same sentinel rule holds for the other
     * tuning fields below that have lazy getters.
     */
    public static long cacheSpanMaxSize;
    public static long maxRetryTimeMillis;
    public static long multiThreadMinLength;
    public static long rangeAlignLength;
    public static File downloadDirFile;
    /**
     * null until getRangeAlignHosts loads it.
     */
    public static List<String> rangeAlignHosts;
    public static MergeListener callbackPolicy;
    public static DownloadProvider downloadSource;
    /**
     * Concurrency limit, kept in 1..11 by setMaxDownloadTask; defaults to 2.
     */
    public static int maxDownloadTask;
    public static boolean resumeEnabled;
    public static int sliceMode;
    /**
     * When true, the tuning getters return fixed values and DownloadReporter sends nothing and
     * samples every report.
     */
    public static boolean testMode;
    public static boolean fileLockEnabled;
    public static Function1<? super Map<String, String>, ? extends Map<String, String>> urlTransformer;
    /**
     * Final list that applyConfig appends to, so its contents grow with each call.
     */
    public static final List<TaskCreator> networkInterceptors;
    public static List<FilePostProcessor> downloadInterceptors;
    public static int exceptionReportPercent;
    public static boolean debugMode;
    public static boolean secureEnabled;
    public static int playStreamPrior;

    static {
        // On each update the six lazily loaded values are reset to their sentinels rather than
        // read here, so the next getter call reloads them; playStreamPrior is not among them and
        // keeps its first loaded value.
        ConfigManager.instance.fetchAsync("base", "download_sdk", new ConfigUpdateListener() {
            @Override
            public void onConfigUpdate(String sectionKey, String functionKey, ConfigReader function) {
                setCacheSpanMaxSize(-1);
                setMaxRetryTimeMillis(-1);
                setMultiThreadMinLength(-1);
                setRangeAlignHosts(null);
                setRangeAlignLength(-1);
                setExceptionReportPercent(-1);
            }
        });

        maxDownloadTask = 2;
        // This default needs AppContext to be ready when the class is first loaded.
        downloadDirFile = AppContext.getContext().getFilesDir();
        resumeEnabled = true;
        cacheSpanMaxSize = -1;
        maxRetryTimeMillis = -1;
        multiThreadMinLength = -1;
        rangeAlignLength = -1;
        exceptionReportPercent = -1;
        playStreamPrior = -1;
        fileLockEnabled = true;
        sliceMode = -1;
        networkInterceptors = new ArrayList<TaskCreator>();
        downloadInterceptors = new ArrayList<FilePostProcessor>();
    }


    public final boolean isPlayStreamEnabled() {
        return getPlayStreamPrior() > 0;
    }

    /**
     * Plain substring match on the whole URL, so a host string also matches when it appears in the
     * path or query; an empty host list, as in test mode, gives false.
     */
    public final boolean isRangeAlignUrl(String url) {
        List<String> hostList = getRangeAlignHosts();
        Iterator<String> iterator = hostList.iterator();

        while (iterator.hasNext()) {
            String host = iterator.next();
            if (StringsKt.contains(url, host, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the shared interceptor lists on each call, so calling it twice registers the
     * built-in interceptors twice. downloadInterceptors ends in this order: scoped storage
     * processor (only if scoped storage is enabled and requested), caller post-processors, merge
     * interceptor for HLS, then the finalize interceptor last. An out-of-range task count throws
     * after the directory has already been set.
     */
    public final void applyConfig(DownloadConfig downloadConfig) {
        File downloadDir = downloadConfig.getDownloadDir();
        if (downloadDir != null) {
            INSTANCE.setDownloadDir(downloadDir);
        }
        setMaxDownloadTask(downloadConfig.getMaxDownloadTask());
        if (ScopedStorageManager.INSTANCE.isEnabled() && downloadConfig.isUseScopeStorageFileProcessor()) {
            ScopeStorageFileProcessor scopeStorageFileProcessor = new ScopeStorageFileProcessor();
            downloadInterceptors.add(scopeStorageFileProcessor);
        }
        List<FilePostProcessor> downloadFilePostProcessors = downloadConfig.getDownloadFilePostProcessors();
        if (downloadFilePostProcessors != null) {
            INSTANCE.getDownloadInterceptors().addAll(downloadFilePostProcessors);
        }
        if (downloadConfig.isSupportHls()) {
            MergeInterceptor mergeInterceptor = new MergeInterceptor();
            downloadInterceptors.add(mergeInterceptor);
        }
        FileFinalizeInterceptor fileFinalizeInterceptor = new FileFinalizeInterceptor();
        downloadInterceptors.add(fileFinalizeInterceptor);
        // The network chain holds the file name interceptor first, then the M3u8 interceptor when
        // HLS is supported.
        List<TaskCreator> list = networkInterceptors;
        FileNameInterceptor fileNameInterceptor = new FileNameInterceptor();
        list.add(fileNameInterceptor);
        if (downloadConfig.isSupportHls()) {
            M3u8Interceptor m3u8Interceptor = new M3u8Interceptor();
            list.add(m3u8Interceptor);
        }
        resumeEnabled = downloadConfig.isSupportHls();
        downloadConfig.getEncryptVideoDataSourceFactory();
        downloadSource = downloadConfig.getCustomDataSourceProvider();
        callbackPolicy = downloadConfig.getHlsFileMergeAction();
        debugMode = downloadConfig.isWifiOnly();
        secureEnabled = downloadConfig.isDebugMode();
        downloadConfig.getBtInfoHost();
        downloadConfig.getMaxBtDownloadSpeed();
        downloadConfig.getMaxBtUploadSpeed();
        fileLockEnabled = downloadConfig.isEnableWaitNetwork();
        sliceMode = downloadConfig.getMaxRetryCount();
        urlTransformer = downloadConfig.getGenerateStatisticsExtParamsCallback();
    }

    /**
     * A missing directory is created through ensureDir; an existing path that is not a directory
     * throws IllegalStateException and the old directory stays.
     */
    public final void setDownloadDir(File dirFile) {
        if (!dirFile.exists()) {
            Context context = AppContext.getContext();
            DocumentFileUtilsKt.ensureDir(dirFile, context);
        } else if (!dirFile.isDirectory()) {
            throw new IllegalStateException("DownloadDir should be a directory !".toString());
        }

        downloadDirFile = dirFile;
    }

    /**
     * Accepts 1 through 11 inclusive; 0 or 12 throws IllegalStateException and leaves the previous
     * limit.
     */
    public final void setMaxDownloadTask(int count) {
        Boolean isValid;
        if (1 <= count && count < 12) {
            isValid = true;
        } else {
            isValid = false;
        }
        if (!isValid) {
            throw new IllegalStateException("maxDownloadTask should between 1..11 !".toString());
        }
        maxDownloadTask = count;
    }

    /**
     * Test mode returns 1 MiB (1048576 bytes); otherwise the first call reads cache_span_max_size
     * with the same default and caches it until the listener resets it. A configured -1 is re-read
     * on every call.
     */
    public final long getCacheSpanMaxSize() {
        if (testMode) {
            return 1024 * 1024;
        }
        if (cacheSpanMaxSize == -1) {
            cacheSpanMaxSize = ConfigManager.instance.getConfig("base", "download_sdk").getLong("cache_span_max_size", 1024 * 1024);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get cache_span_max_size = ", cacheSpanMaxSize));
        }
        return cacheSpanMaxSize;
    }

    public final DownloadProvider getDownloadSource() {
        return downloadSource;
    }

    public final boolean isSecureEnabled() {
        return secureEnabled;
    }

    /**
     * With scoped storage enabled the app's private files dir is returned and any directory set by
     * setDownloadDir is ignored.
     */
    public final File getDownloadDir() {
        File dir = ScopedStorageManager.INSTANCE.isEnabled() ? AppContext.getContext().getFilesDir() : downloadDirFile;
        return dir;
    }

    public final List<FilePostProcessor> getDownloadInterceptors() {
        return downloadInterceptors;
    }

    public final boolean isFileLockEnabled() {
        return fileLockEnabled;
    }

    /**
     * Feeds DownloadReporter.shouldSkipReport; test mode and the config default both give 100, so
     * every report passes sampling.
     */
    public final int getExceptionReportPercent() {
        if (testMode) {
            return 100;
        }
        if (exceptionReportPercent == -1) {
            exceptionReportPercent = ConfigManager.instance.getConfig("base", "download_sdk").getInt("exception_report_percent", 100);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get exception_report_percent = ", exceptionReportPercent));
        }
        return exceptionReportPercent;
    }

    /**
     * Unchecked cast from the stored wildcard type; null until applyConfig sets it.
     */
    public final Function1<Map<String, String>, Map<String, String>> getUrlTransformer() {
        return (Function1<Map<String, String>, Map<String, String>>) urlTransformer;
    }

    public final MergeListener getCallbackPolicy() {
        return callbackPolicy;
    }

    public final int getMaxDownloadTask() {
        return maxDownloadTask;
    }

    public final int getSliceMode() {
        return sliceMode;
    }

    /**
     * Default and test value is 2 minutes, 120000 ms.
     */
    public final long getMaxRetryTimeMillis() {
        if (testMode) {
            return 2 * 60 * 1000;
        }
        if (maxRetryTimeMillis == -1) {
            maxRetryTimeMillis = ConfigManager.instance.getConfig("base", "download_sdk").getLong("max_retry_time_millis", 2 * 60 * 1000);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get max_retry_time_millis = ", maxRetryTimeMillis));
        }
        return maxRetryTimeMillis;
    }

    /**
     * Default and test value is 2 MiB, 2097152 bytes.
     */
    public final long getMultiThreadMinLength() {
        if (testMode) {
            return 1024 * 1024 * 2;
        }
        if (multiThreadMinLength == -1) {
            multiThreadMinLength = ConfigManager.instance.getConfig("base", "download_sdk").getLong("multi_thread_min_length", 1024 * 1024 * 2);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get multi_thread_min_length = ", multiThreadMinLength));
        }
        return multiThreadMinLength;
    }

    public final List<TaskCreator> getNetworkInterceptors() {
        return networkInterceptors;
    }

    /**
     * The default of 1 makes isPlayStreamEnabled true; a configured 0 or less turns it off, and a
     * configured -1 is re-read on every call.
     */
    public final int getPlayStreamPrior() {
        if (testMode) {
            return 1;
        }
        if (playStreamPrior == -1) {
            playStreamPrior = ConfigManager.instance.getConfig("base", "download_sdk").getInt("play_stream_prior", 1);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get play_stream_prior = ", playStreamPrior));
        }
        return playStreamPrior;
    }

    /**
     * Uses null rather than -1 as "not loaded"; a missing key yields an empty list, which is
     * cached, so isRangeAlignUrl then returns false. In test mode an empty list is returned
     * without caching.
     */
    public final List<String> getRangeAlignHosts() {
        if (testMode) {
            return CollectionsKt.emptyList();
        }
        List<String> hosts = rangeAlignHosts;
        if (hosts == null) {
            List<String> list = (List<String>) ConfigManager.instance.getConfig("base", "download_sdk").getObject("range_align_hosts", (Class) List.class, CollectionsKt.emptyList());
            rangeAlignHosts = list;
            Intrinsics.checkNotNull(list);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get range_align_hosts = ", CollectionsKt.joinToString(list, ", ", "", "", -1, "...", null)));
            hosts = list;
        }
        Intrinsics.checkNotNull(hosts);
        return hosts;
    }

    /**
     * Default and test value is 10 MiB, 10485760 bytes.
     */
    public final long getRangeAlignLength() {
        if (testMode) {
            return 1024 * 1024 * 10;
        }
        if (rangeAlignLength == -1) {
            rangeAlignLength = ConfigManager.instance.getConfig("base", "download_sdk").getLong("range_align_length", 1024 * 1024 * 10);
            DownloadLog.logDebug(Intrinsics.stringPlus("config get range_align_length = ", rangeAlignLength));
        }
        return rangeAlignLength;
    }

    public final boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The config listener calls these static setters; passing -1 forces the matching getter to
     * reload.
     */
    public static final void setCacheSpanMaxSize(long value) {
        cacheSpanMaxSize = value;
    }

    public static final void setMaxRetryTimeMillis(long value) {
        maxRetryTimeMillis = value;
    }

    public static final void setMultiThreadMinLength(long value) {
        multiThreadMinLength = value;
    }

    /**
     * null forces the host list to reload.
     */
    public static final void setRangeAlignHosts(List hosts) {
        rangeAlignHosts = hosts;
    }

    public static final void setRangeAlignLength(long value) {
        rangeAlignLength = value;
    }

    public static final void setExceptionReportPercent(int percent) {
        exceptionReportPercent = percent;
    }
}
