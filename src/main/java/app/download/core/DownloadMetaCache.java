/*
 * Keeps download metadata per task key in a process-wide HashMap backed by the database's task
 * DAO. initDatabase must run before the other public methods; apart from applyOpenResult, each of
 * them throws IllegalStateException while the database is unset. Lookups go through findMetadata,
 * which tries the key from TaskKeyProvider and then the raw URL, and findMetadataByKey, which
 * reads the map first and, on a miss, loads from the DAO and caches any hit. saveMetadata reuses
 * or creates an entry and hands it to applyOpenResult, which copies the usable fields of the open
 * result and writes the entry back through the DAO.
 */
package app.download.core;

import app.download.DownloadLog;
import app.download.db.MetadataInfo;
import app.download.mix.DataSource.OpenResult;
import app.download.task2.DownloadUrl;

import com.sylalor.download.db.DownloadDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载元数据缓存
 */
public final class DownloadMetaCache {
    /**
     * Set only by initDatabase; most methods here check it for null before doing anything else.
     */
    public static DownloadDatabase database;
    public static final DownloadMetaCache INSTANCE = new DownloadMetaCache();
    /**
     * Keyed by the resolved task key, or by the raw URL string for rows looked up through the URL
     * fallback; applyOpenResult's setters change these same objects in place.
     */
    public static final HashMap<String, MetadataInfo> metaCache = new HashMap<>();

    /**
     * 保存元数据
     */
    public void saveMetadata(DownloadUrl downloadUrl, OpenResult openResult) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        Intrinsics.checkNotNullParameter(openResult, "openResult");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        String taskKey = TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl);
        MetadataInfo metadata = findMetadata(downloadUrl);
        if (metadata == null) {
            // A new entry starts with content length -1, the value getFileSize also returns when
            // nothing is known, and it is cached before the DAO insert so later lookups see it
            // even if the insert fails.
            metadata = new MetadataInfo(taskKey, null, -1L, null, null);
            metaCache.put(taskKey, metadata);
        }
        applyOpenResult(openResult, metadata);
    }

    /**
     * 根据Key删除元数据
     */
    public void deleteMetadata(String taskKey) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        // The cache entry goes first, so if the DAO delete fails and is only logged, a later
        // findMetadataByKey can load the row again.
        metaCache.remove(taskKey);
        try {
            Intrinsics.checkNotNull(database);
            database.getTaskDao().deleteByTaskKey(taskKey);
        } catch (Exception e) {
            DownloadLog.logError(Intrinsics.stringPlus("delete metadata by taskKey error, ", e), null);
        }
    }

    /**
     * 获取文件大小
     */
    public long getFileSize(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        MetadataInfo metadataInfo = findMetadata(downloadUrl);
        // -1 means no metadata under either the resolved key or the URL.
        return (metadataInfo == null) ? (long) -1 : metadataInfo.getContentLength();
    }

    /**
     * 获取文件路径
     */
    public String getFilePath(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        MetadataInfo metadataInfo = findMetadata(downloadUrl);
        return (metadataInfo == null) ? null : metadataInfo.getContentType();
    }

    /**
     * 获取扩展信息
     */
    public Map<String, String> getHeaders(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        MetadataInfo metadataInfo = findMetadata(downloadUrl);
        return (metadataInfo == null) ? null : metadataInfo.getExt();
    }

    public MetadataInfo findMetadata(DownloadUrl downloadUrl) {
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        // The raw URL string is tried only when nothing is stored under the resolved key;
        // resolving the key needs a factory set in TaskKeyProvider.
        MetadataInfo byResolvedTaskKey = findMetadataByKey(TaskKeyProvider.INSTANCE.resolveTaskKey(downloadUrl));
        if (byResolvedTaskKey == null) {
            byResolvedTaskKey = findMetadataByKey(downloadUrl.getUrl());
        }
        return byResolvedTaskKey;
    }

    public MetadataInfo findMetadataByKey(String taskKey) {
        if (database == null) {
            throw new IllegalStateException("please call init method first".toString());
        }
        // A miss is never cached as null, so a key with no row goes to the DAO on every call.
        MetadataInfo metaCache_ = metaCache.get(taskKey);
        if (metaCache_ == null) {
            try {
                Intrinsics.checkNotNull(database);
                // Any DAO exception is swallowed and treated as a miss.
                metaCache_ = database.getTaskDao().findByTaskKey(taskKey);
            } catch (Exception e) {
                // do nothing
            }
            if (metaCache_ != null) {
                metaCache.put(taskKey, metaCache_);
            }
        }
        return metaCache_;
    }

    /**
     * 初始化数据库
     */
    public void initDatabase(File file) {
        database = DownloadDatabase.Companion.getInstance(file);
    }

    public void applyOpenResult(OpenResult openResult, MetadataInfo metadata) {
        // Only non-empty strings, a length other than -1 and a non-null ext overwrite fields, so a
        // later result with fewer details keeps earlier values; for example, a result with length
        // -1 leaves a stored length of 1024 in place.
        if (openResult.getActualUrl().length() > 0) {
            metadata.setRedirectUrl(openResult.getActualUrl());
        }

        if (openResult.getContentType().length() > 0) {
            metadata.setContentType(openResult.getContentType());
        }

        if (openResult.getContentLength() != -1L) {
            metadata.setContentLength(openResult.getContentLength());
        }

        if (openResult.getExt() != null) {
            metadata.setExt(openResult.getExt());
        }
        try {
            Intrinsics.checkNotNull(database);
            // insert runs for new and existing entries alike; any exception, including a null
            // database, is ignored and only the in-memory change remains.
            database.getTaskDao().insert(metadata);
        } catch (Exception e) {
            // ignore
        }
    }
}
