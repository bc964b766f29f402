/*
 * Gives callers one shared entry point for the download system: configure must run once before
 * anything else, and after that tasks are created, started, observed and deleted by task key.
 * configure passes pieces of the DownloadConfig to the key provider, network client, settings,
 * cache, metadata database and dispatcher. Each other public method checks the shared static flag,
 * then forwards to DownloadDispatcher. Loading the class starts the network monitor from its
 * static block before the shared instance is built.
 */
package app.download.task2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.download.DownloadDispatcher;
import app.download.DownloadLog;
import app.cache.CacheManager;
import app.download.core.DownloadMetaCache;
import app.download.core.DownloadSettings;
import app.download.core.NetworkMonitor;
import app.download.core.TaskKeyProvider;
import app.download.mix.NetworkClient;
import app.common.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DownloadManager {

    /**
     * Static, so it is shared by every DownloadManager object; it turns true only at the end of a
     * configure call that threw nothing.
     */
    public static boolean configure = false;

    static {
        NetworkMonitor.INSTANCE.init(AppContext.getContext());
    }

    public void checkConfigured() {
        if (!configure) {
            throw new IllegalStateException("Please call config method first!!!");
        }
    }

    /*
     *  init
     */
    public void configure(@NonNull DownloadConfig downloadConfig) {
        if (configure) {
            throw new IllegalStateException("DownloadManager can't config again!");
        }
        DownloadLog.logInfo("DownloadManger config = " + downloadConfig);
        TaskKeyProvider.INSTANCE.setTaskKeyFactory(downloadConfig.getTaskKeyFactory());

        NetworkClient.INSTANCE.init(downloadConfig.getInterceptors());
        DownloadSettings.INSTANCE.applyConfig(downloadConfig);
        CacheManager.INSTANCE.config(downloadConfig.getCacheConfig());
        DownloadMetaCache.INSTANCE.initDatabase(downloadConfig.getDatabaseDir());
        DownloadDispatcher.INSTANCE.init(downloadConfig.getDatabaseDir());

        // Set last, so an exception from any init step leaves the flag false and a later configure
        // call runs every step again.
        configure = true;
    }

    public TaskInfo launchTask(@NonNull TaskParam taskParam) {
        checkConfigured();
        DownloadLog.logInfo("DownloadManger launchTask = " + taskParam);
        return DownloadDispatcher.INSTANCE.createTask(taskParam);
    }

    /*
     *  start task
     */
    public void startTask(@NonNull String taskKey) {
        checkConfigured();
        DownloadLog.logInfo("DownloadManger startTask = " + taskKey);
        DownloadDispatcher.INSTANCE.scheduleTask(taskKey);
    }

    public LiveData<TaskInfo> getTaskLiveData(@NonNull String taskKey) {
        checkConfigured();
        return DownloadDispatcher.INSTANCE.getLiveTaskInfo(taskKey);
    }

    public void observeTask(@NonNull String taskKey, @NonNull Function1<? super TaskInfo, Unit> callback) {
        checkConfigured();
        DownloadDispatcher.INSTANCE.queryTaskInfo(taskKey, callback);
    }

    public void deleteTask(@NonNull String taskKey, boolean deleteFile, @NonNull Function1<? super Boolean, Unit> callback) {
        checkConfigured();
        DownloadLog.logInfo("DownloadManger deleteTask = " + taskKey + " deleteFile = " + deleteFile);
        DownloadDispatcher.INSTANCE.deleteTask(taskKey, deleteFile, callback);
    }

    /**
     * No constructor is declared, so other code can still create more instances; they all share
     * the static configure flag.
     */
    public static final DownloadManager instance = new DownloadManager();
}
