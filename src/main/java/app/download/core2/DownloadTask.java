package app.download.core2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.sdk.net.db.DownloadDao;
import app.ads.sdk.net.model.DownloadInfo;
import app.ads.sdk.net.request.base.RequestBuilder;
import app.download.task3.DownloadManager;
import app.download.task3.TaskListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One ad download (tag = info.id) run on the DownloadManager's pool, resuming from currentSize.
 * Listener calls as the callers read them: onTaskAdded start, onTaskCompleted progress,
 * onTaskStarted error, onTaskProgress finished file, onTaskFailed removed.
 */
public class DownloadTask implements Runnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    public final DownloadInfo info;
    public final List<TaskListener<File>> listeners = new CopyOnWriteArrayList<>();
    private boolean installed;
    private volatile boolean paused;
    private volatile boolean removed;

    public DownloadTask(String tag, RequestBuilder<File, ? extends RequestBuilder> builder) {
        info = new DownloadInfo();
        info.id = tag;
        info.url = builder.getUrl();
        info.folder = DownloadManager.getInstance().getDownloadPath();
        info.fileName = tag;
    }

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    public DownloadTask prepare() {
        DownloadDao.getInstance().replace(info);
        return this;
    }

    public void addListener(TaskListener<File> listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(TaskListener<File> listener) {
        listeners.remove(listener);
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void start() {
        if (info.status == DownloadInfo.WAITING || info.status == DownloadInfo.LOADING) return;
        paused = false;
        removed = false;
        info.status = DownloadInfo.WAITING;
        DownloadManager.getInstance().getDispatcher().getExecutor().execute(this);
    }

    public void pause() {
        paused = true;
    }

    public void remove() {
        removed = true;
        paused = true;
        DownloadManager.getInstance().removeTask(info.id);
        DownloadDao.getInstance().delete(info.id);
        for (TaskListener<File> l : listeners) l.onTaskFailed(info);
    }

    @Override
    public void run() {
        File dir = new File(info.folder == null ? DownloadManager.getInstance().getDownloadPath() : info.folder);
        dir.mkdirs();
        File file = new File(dir, info.fileName == null ? info.id : info.fileName);
        info.filePath = file.getAbsolutePath();
        if (!file.exists()) info.currentSize = 0;
        info.status = DownloadInfo.LOADING;
        for (TaskListener<File> l : listeners) l.onTaskAdded(info);
        Request request = new Request.Builder().url(info.url).header("Range", "bytes=" + info.currentSize + "-").build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new java.io.IOException("HTTP " + response.code());
            boolean append = response.code() == 206 && info.currentSize > 0;
            if (!append) info.currentSize = 0;
            long length = body.contentLength();
            info.totalSize = length < 0 ? -1 : info.currentSize + length;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (paused) {
                        info.status = DownloadInfo.PAUSE;
                        if (!removed) DownloadDao.getInstance().replace(info);
                        return;
                    }
                    out.write(buf, 0, n);
                    info.currentSize += n;
                    info.progress = info.totalSize > 0 ? (float) info.currentSize / info.totalSize : 0f;
                    for (TaskListener<File> l : listeners) l.onTaskCompleted(info);
                }
            }
            info.status = DownloadInfo.FINISH;
            info.progress = 1f;
            DownloadDao.getInstance().replace(info);
            for (TaskListener<File> l : listeners) l.onTaskProgress(file, info);
        } catch (Exception e) {
            info.status = DownloadInfo.ERROR;
            info.errorMessage = String.valueOf(e.getMessage());
            DownloadDao.getInstance().replace(info);
            for (TaskListener<File> l : listeners) l.onTaskStarted(info);
        }
    }
}
