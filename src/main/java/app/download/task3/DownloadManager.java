/*
 * Process-wide registry of download tasks keyed by tag, built once through a lazy holder. On
 * creation it prepares the download folder, a dispatcher and an empty task map, and rewrites the
 * stored download records. The static getOrCreate methods return the task already mapped for a
 * key, or create, store and return a new one, so later lookups by that key share one task.
 * startAllTasks then starts every mapped task in two passes.
 */
package app.download.task3;

import android.os.Environment;

import app.download.core2.DownloadDispatcher;
import app.download.core2.DownloadTask;
import app.ads.sdk.net.db.DownloadDao;
import app.ads.sdk.net.model.DownloadInfo;
import app.ads.sdk.net.request.base.RequestBuilder;
import app.ads.sdk.net.utils.DownloadFileUtils;
import app.ads.sdk.net.utils.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    public String downloadPath;
    public DownloadDispatcher dispatcher;
    public ConcurrentHashMap<String, DownloadTask> taskMap;

    /**
     * The holder class is initialized only on first access, so the manager and its constructor's
     * database work run lazily, and JVM class initialization makes that single creation thread
     * safe.
     */
    public static class InstanceHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();

        public static DownloadManager getInstance() {
            return INSTANCE;
        }
    }

    public DownloadManager() {
        // The default folder sits under external storage and ends with a separator so that file
        // names can be appended directly; setDownloadPath replaces it without creating the new
        // folder.
        this.downloadPath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        DownloadFileUtils.createFolder(this.downloadPath);
        this.dispatcher = new DownloadDispatcher();
        this.taskMap = new ConcurrentHashMap<>();
        List<DownloadInfo> tasks = DownloadDao.getInstance().getAll();
        // Stored tasks left in states 1-3 are reset to 0
        for (DownloadInfo info : tasks) {
            int status = info.status;
            if (status == 1 || status == 2 || status == 3) {
                info.status = 0;
            }
        }
        // All records, changed or not, are written back in one update.
        DownloadDao.getInstance().updateAll(tasks);
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static DownloadTask getOrCreateTaskByTag(String tag, RequestBuilder<File, ? extends RequestBuilder> builder) {
        Map<String, DownloadTask> temp = getInstance().getTaskMap();
        DownloadTask task = temp.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, builder);
            // putIfAbsent makes concurrent callers with the same tag agree: if another thread
            // stored a task first, this new one is dropped and the stored one is returned.
            DownloadTask existing = temp.putIfAbsent(tag, task);
            if (existing != null) {
                task = existing;
            }
        }
        return task;
    }

    public static DownloadTask getOrCreateTaskByInfo(DownloadInfo info) {
        Map<String, DownloadTask> temp = getInstance().getTaskMap();
        DownloadTask task = temp.get(info.id);
        if (task == null) {
            // Records restored from storage are keyed by their id, which is the same key that
            // getTask and removeTask take as the tag.
            task = new DownloadTask(info);
            temp.put(info.id, task);
        }
        return task;
    }

    public static List<DownloadTask> getOrCreateTasks(List<DownloadInfo> infos) {
        Map<String, DownloadTask> temp = getInstance().getTaskMap();
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadInfo info : infos) {
            // The result keeps the order of infos, and an id that is already mapped reuses its
            // task instead of adding a second one.
            DownloadTask task = temp.get(info.id);
            if (task == null) {
                task = new DownloadTask(info);
                temp.put(info.id, task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public DownloadTask getTask(String tag) {
        return this.taskMap.get(tag);
    }

    public DownloadTask removeTask(String tag) {
        return this.taskMap.remove(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return this.taskMap;
    }

    public DownloadDispatcher getDispatcher() {
        return this.dispatcher;
    }

    /**
     * The first pass starts each task whose status is not 2, and the second pass then starts those
     * with status 2, so their start calls come after all the others.
     */
    public void startAllTasks() {
        for (Map.Entry<String, DownloadTask> entry : this.taskMap.entrySet()) {
            DownloadTask taskWithTag = entry.getValue();
            if (taskWithTag == null) {
                DownloadLogger.e("can't find task with tag = " + entry.getKey());
            } else if (taskWithTag.info.status != 2) {
                taskWithTag.start();
            }
        }
        for (Map.Entry<String, DownloadTask> entry2 : this.taskMap.entrySet()) {
            DownloadTask taskWithTag2 = entry2.getValue();
            if (taskWithTag2 == null) {
                DownloadLogger.e("can't find task with tag = " + entry2.getKey());
            } else if (taskWithTag2.info.status == 2) {
                taskWithTag2.start();
            }
        }
    }
}
