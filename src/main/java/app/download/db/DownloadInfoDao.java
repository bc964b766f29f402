/*
 * Declares storage operations for download records: insert, update, delete by key, and lookups by
 * one key, several keys, states or completion.
 */
package app.download.db;

import java.util.List;

public interface DownloadInfoDao {

    void insert(DownloadInfo downloadInfo);

    void update(DownloadInfo downloadInfo);

    DownloadInfo getByTaskKey(String key);

    List<DownloadInfo> getAll();

    void deleteByTaskKey(String key);

    List<DownloadInfo> getByTaskKeys(String... keys);
    List<DownloadInfo> findByStates(String... states);
    /** Rows in state SUCCESS. */
    List<DownloadInfo> findCompleted();
}
