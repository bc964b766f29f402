package app.ads.sdk.net.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.sdk.net.model.DownloadInfo;

/** The store of ad download infos, keyed by id (kept for the process). */
public final class DownloadDao {
    private static final DownloadDao INSTANCE = new DownloadDao();
    private final Map<String, DownloadInfo> rows = new ConcurrentHashMap<>();

    public static DownloadDao getInstance() {
        return INSTANCE;
    }

    public List<DownloadInfo> getAll() {
        return new ArrayList<>(rows.values());
    }

    /** The info stored under the task tag (a task's tag is its info id), or null. */
    public DownloadInfo getInfoByTag(String tag) {
        return tag == null ? null : rows.get(tag);
    }

    public void replace(DownloadInfo info) {
        if (info != null && info.id != null) rows.put(info.id, info);
    }

    public void updateAll(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) replace(info);
    }

    public void delete(String id) {
        rows.remove(id);
    }
}
